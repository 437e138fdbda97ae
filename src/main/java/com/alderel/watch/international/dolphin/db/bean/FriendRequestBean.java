/*
 * Carries one friend request as public fields: a string id plus three numeric ids naming the
 * requesting user, the target baby and the friend baby.
 */
package com.alderel.watch.international.dolphin.db.bean;

public class FriendRequestBean {


     public String id;
     public long user_id;    // 作为好友对象的用户ID
     public long baby_id;    // 想要添加的baby的ID
     public long friend_id;  // 作为好友的baby的ID


    @Override
    public String toString() {
        // Only id is quoted; the three numeric ids print bare.
        return "FriendRequestBean{" +
                "id='" + id + '\'' +
                ", user_id=" + user_id +
                ", baby_id=" + baby_id +
                ", friend_id=" + friend_id +
                '}';
    }
}
