// Stand-in for the video-call SDK's JCGroup: the group service JCGroupImpl implements.
package com.zenrimex.cloud;

import java.util.List;

public abstract class JCGroup {

    protected static final String TAG = "JCGroup";

    abstract void addCallback(JCGroupCallback listener);

    abstract void removeCallback(JCGroupCallback listener);

    protected abstract void destroyObj();

    public abstract int createGroup(List<JCGroupMember> members, String groupName);

    public abstract int dealMembers(String groupId, List<JCGroupMember> changeStateMember);

    public abstract int dissolve(String groupId);

    public abstract int fetchGroupInfo(String groupId, long updateTime);

    public abstract int fetchGroups(long updateTime);

    public abstract int leave(String groupId);

    public abstract int updateGroup(JCGroupItem item);

    public abstract int updateSelfInfo(JCGroupMember info);
}
