// Stand-in for the video-call SDK's JCParam: the request parameters JCAccountImpl and JCGroupImpl
// give the engine.
package com.zenrimex.cloud;

import java.util.List;
import java.util.Set;

class JCParam {

    static class queryUserStatus {
        List<String> userIdList;
    }

    static class GroupCreateMember {
        String userId;
        String displayName;
        int memberType;
        String tag;
    }

    static class GroupCreate {
        String groupName;
        Set<GroupCreateMember> members;
    }

    static class GroupDealMember extends GroupCreateMember {
        int dealType;
    }

    static class GroupDealMembers {
        String groupId;
        Set<GroupDealMember> dealMembers;
    }

    static class GroupDissolve {
        String groupId;
    }

    static class GroupFetch {
        String groupId;
        long updateTime;
    }

    static class GroupLeave {
        String groupId;
        String userId;
    }

    static class GroupUpdate {
        String groupId;
        String groupName;
    }

    static class GroupUpdateSelf extends GroupCreateMember {
        String groupId;
    }
}
