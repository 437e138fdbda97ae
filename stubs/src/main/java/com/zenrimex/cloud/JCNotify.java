// Stand-in for the video-call SDK's JCNotify: a notice from the engine (type 5 group, 6 account),
// with the cookie of the request it answers.
package com.zenrimex.cloud;

import java.util.List;

class JCNotify {

    int type;
    int cookie;
    Account accountNotify;
    Group groupNotify;

    static class Account {
        int type;
        QueryUserStatus queryUserStatus;

        static class QueryUserStatus {
            List<QueryUserStatusItem> resultList;
        }

        static class QueryUserStatusItem {
            String userId;
            int status;
        }
    }

    static class Group {
        int type;
        CreateOk createOk;
        FetchGroupOk fetchGroupOk;
        FetchGroupInfoOk fetchGroupInfoOk;
        GroupId fetchGroupInfoFail;
        GroupId dissolveOk;
        GroupId dissolveFail;
        GroupId groupInfoChange;
        GroupId changeGroupPropOk;
        GroupId changeGroupPropFail;

        static class GroupId {
            String groupId;
        }

        static class CreateOk {
            String groupId;
            String name;
        }

        static class NotifyItem {
            String groupId;
            String name;
            int changeType;
        }

        static class FetchGroupOk {
            List<NotifyItem> groupItems;
            long updateTime;
            boolean fullUpdate;
        }

        static class NotifyMember {
            String uid;
            String tag;
            String displayName;
            int memberType;
            int changeType;
        }

        static class FetchGroupInfoOk {
            String groupId;
            String name;
            List<NotifyMember> members;
            long updateTime;
            boolean fullUpdate;
        }
    }
}
