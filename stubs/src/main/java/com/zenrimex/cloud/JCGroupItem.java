// Stand-in for the video-call SDK's JCGroupItem: a group's id, name and change state.
package com.zenrimex.cloud;

public class JCGroupItem {
    public String groupId;
    public String name;
    public int changeState;

    public JCGroupItem(String groupId, String name, int changeState) {
        this.groupId = groupId;
        this.name = name;
        this.changeState = changeState;
    }
}
