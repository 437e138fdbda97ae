/*
 * Manages chat groups by turning API calls into engine requests and engine notifications into
 * calls on registered group callbacks. Each public operation builds a JCParam request, sends it
 * through the MtcEngine singleton and returns the engine's cookie as the operation id. If the
 * engine refuses at once, the failure is reported with reason 2 and async true. Later outcomes
 * arrive in onNotify and reach the same notify helpers with async false, reason 0 on success and
 * 100 on failure. User ids travel in a JSON member tag, and leave keeps a cookie-to-group map that
 * notifyLeave consumes.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class JCGroupImpl extends JCGroup implements MtcEngine.MtcNotifyListener {

    /**
     * The JSON key shared by genTag and getUserIdFromTag. Changing it stops tags already stored
     * under this key from being read back.
     */
    private static final String USER_ID_KEY = "UserId";

    /**
     * Listeners called in insertion order by every notify helper; destroyObj clears them.
     */
    private List<JCGroupCallback> mCallbacks = new ArrayList<JCGroupCallback>();
    /**
     * Supplies the current user id and display name to createGroup, leave and updateSelfInfo.
     * destroyObj sets it to null.
     */
    private JCClient mClient;
    /**
     * Maps a leave operation's cookie to its group id, because leave notifications carry only the
     * cookie. notifyLeave removes each entry once it reports it.
     */
    private Map<Integer, String> mMapCookieAndGroupId = new HashMap<>();

    JCGroupImpl(JCClient client, JCGroupCallback listener) {
        if (client == null) {
            JCLog.error(TAG, "no JCClient.");
            throw new RuntimeException("JCClient cannot be null!");
        } else if (listener == null) {
            JCLog.error(TAG, "no JCGroupCallback.");
            throw new RuntimeException("JCGroupCallback cannot be null!");
        } else if (client.getState() == 0) {
            // With a client whose state is 0 the constructor returns early: mClient stays null,
            // and neither the engine listener nor the callback is registered.
            JCLog.error(TAG, "JCClient not initialized.");
            return;
        }

        mClient = client;
        // From here on, engine notifications reach onNotify and are relayed to the callback added
        // next.
        MtcEngine.getInstance().addMtcNotifyListener(this);
        addCallback(listener);
    }

    // The member tag carries the user id as JSON
    private String genTag(String userId) {
        try {
            // For user id alice the result is {"UserId":"alice"}. On a JSONException, null is
            // returned and becomes the member tag.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(USER_ID_KEY, userId);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getUserIdFromTag(String tag) {
        // A null or empty tag, or one that is not valid JSON, gives null. A JSON tag without the
        // UserId key gives an empty string from optString.
        if (!TextUtils.isEmpty(tag)) {
            try {
                JSONObject jsonObject = new JSONObject(tag);
                return jsonObject.optString(USER_ID_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void notifyCreateGroup(final int operationId,
                                   final boolean result,
                                   final int reason,
                                   final JCGroupItem groupItem,
                                   boolean async) {
        JCLog.info(TAG, "async:%b notifyCreateGroup", async);
        // Every notify helper has this shape: log, then post a runnable that calls each callback
        // with the captured values. Async is true on the immediate-failure path of a public call
        // and false when called from onNotify.
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "Create group Operation number: %d Result: %b Reason: %d",
                        operationId, result, reason);
                for (JCGroupCallback r : mCallbacks) {
                    r.onCreateGroup(operationId, result, reason, groupItem);
                }
            }
        }, async);
    }

    private void notifyDealMembers(final int operationId,
                                   final boolean result,
                                   final int reason,
                                   boolean async) {
        JCLog.info(TAG, "async:%b notifyDealMembers", async);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "Group member processing Operation number: %d Result: %b " +
                        "Reason: %d", operationId, result, reason);
                for (JCGroupCallback r : mCallbacks) {
                    r.onDealMembers(operationId, result, reason);
                }
            }
        }, async);
    }

    private void notifyDissolve(final int operationId,
                                final boolean result,
                                final int reason,
                                final String groupId, boolean async) {
        JCLog.info(TAG, "async:%b notifyDissolve", async);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "Dissolution Operation number: %d Result: %b Reason: %d Group " +
                        "id: %s", operationId, result, reason, groupId);
                for (JCGroupCallback r : mCallbacks) {
                    r.onDissolve(operationId, result, reason, groupId);
                }
            }
        }, async);
    }

    /**
     * On failure groupItem still carries the group id, so callbacks can tell which fetch failed;
     * members is null then.
     */
    private void notifyFetchGroupInfo(final int operationId,
                                      final boolean result,
                                      final int reason,
                                      final JCGroupItem groupItem,
                                      final List<JCGroupMember> members,
                                      final long updateTime,
                                      final boolean fullUpdated, boolean async) {
        JCLog.info(TAG, "async:%b notifyFetchGroupInfo", async);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "Pull group details Operation number: %d Result: %b Reason: %d",
                        operationId, result, reason);
                for (JCGroupCallback r : mCallbacks) {
                    r.onFetchGroupInfo(operationId, result, reason, groupItem, members,
                            updateTime, fullUpdated);
                }
            }
        }, async);
    }

    /**
     * On failure, groups is null and updateTime is 0, so callbacks must check result first.
     */
    private void notifyFetchGroups(final int operationId,
                                   final boolean result,
                                   final int reason,
                                   final List<JCGroupItem> groups,
                                   final long updateTime,
                                   final boolean fullUpdated, boolean async) {
        JCLog.info(TAG, "async:%b notifyFetchGroups", async);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "Pull group list Operation number: %d Result: %b Reason: %d",
                        operationId, result, reason);
                for (JCGroupCallback r : mCallbacks) {
                    r.onFetchGroups(operationId, result, reason, groups, updateTime, fullUpdated);
                }
            }
        }, async);
    }

    /**
     * Carries no operation id, since onNotify calls it without a cookie.
     */
    private void notifyGroupInfoChange(final String groupId, boolean async) {
        JCLog.info(TAG, "async:%b notifyGroupInfoChange", async);

        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "Group details updated");
                for (JCGroupCallback r : mCallbacks) {
                    r.onGroupInfoChange(groupId);
                }
            }
        }, async);
    }

    /**
     * Takes no arguments beyond async; callbacks are expected to fetch the list themselves.
     */
    private void notifyGroupListChange(boolean async) {
        JCLog.info(TAG, "async:%b notifyGroupListChange", async);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "Group list has updates");
                for (JCGroupCallback r : mCallbacks) {
                    r.onGroupListChange();
                }
            }
        }, async);
    }

    private void notifyLeave(final int operationId,
                             final boolean result,
                             final int reason,
                             boolean async) {
        // The group id is recovered from the map that leave fills. A cookie that is not in the
        // map, or was already reported, produces no callback.
        final String groupId = mMapCookieAndGroupId.get(operationId);
        if (!TextUtils.isEmpty(groupId)) {
            // Removing the entry means each leave is reported at most once; a second notification
            // with the same cookie is dropped.
            mMapCookieAndGroupId.remove(operationId);
            JCLog.info(TAG, "async:%b notifyLeave", async);
            JCClientThreadImpl.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    JCLog.info(TAG, "Leave Operation number: %d Result: %b Reason: %d Group " +
                            "id: %s", operationId, result, reason, groupId);
                    for (JCGroupCallback r : mCallbacks) {
                        r.onLeave(operationId, result, reason, groupId);
                    }
                }
            }, async);
        }
    }

    private void notifyUpdateGroup(final int operationId,
                                   final boolean result,
                                   final int reason,
                                   final String groupId,
                                   boolean async) {
        JCLog.info(TAG, "async:%b notifyUpdateGroup", async);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "Update group Operation number: %d Result: %b Reason: %d",
                        operationId, result, reason);
                for (JCGroupCallback r : mCallbacks) {
                    r.onUpdateGroup(operationId, result, reason, groupId);
                }
            }
        }, async);
    }

    @Override
    void addCallback(JCGroupCallback listener) {
        mCallbacks.add(listener);
    }

    @Override
    public int createGroup(List<JCGroupMember> members, String groupName) {
        // A null or empty member list fails with reason 5 and a fresh cookie from genCookie,
        // because no engine request is made.
        if (members != null && members.size() != 0) {
            // Only a null name is rejected here; an empty string is passed on to the engine.
            if (groupName == null) {
                JCLog.error(TAG, "Please enter the group name");
                int cookie = MtcEngine.getInstance().genCookie();
                notifyCreateGroup(cookie, false, 5, null, true);
                return cookie;
            }
            JCParam.GroupCreate groupCreate = new JCParam.GroupCreate();
            groupCreate.groupName = groupName;
            groupCreate.members = new HashSet<>();
            // Entries with an empty user id, or with the current user's id, are skipped. The
            // current user is added once after the loop.
            for (JCGroupMember item : members) {
                if (TextUtils.isEmpty(item.userId)) {
                    JCLog.error(TAG, "Filter length is 0 user ID");
                    continue;
                } else if (TextUtils.equals(mClient.getUserId(), item.userId)) {
                    // the creator is added below
                    JCLog.error(TAG, "Filter yourself");
                    continue;
                }
                JCParam.GroupCreateMember groupCreateMember = new JCParam.GroupCreateMember();
                groupCreateMember.userId = item.userId;
                groupCreateMember.displayName = item.displayName;
                groupCreateMember.memberType = translateToMtcMemberType(item.memberType);
                groupCreateMember.tag = genTag(item.userId);
                groupCreate.members.add(groupCreateMember);
            }
            // The creator is added with member type 0 translated, which is 257. If the client's
            // display name is empty, the user id is used as the display name.
            JCParam.GroupCreateMember groupCreateMember = new JCParam.GroupCreateMember();
            groupCreateMember.userId = mClient.getUserId();
            groupCreateMember.memberType = translateToMtcMemberType(0);
            groupCreateMember.displayName = TextUtils.isEmpty(mClient.getDisplayName()) ?
                    mClient.getUserId() : mClient.getDisplayName();
            groupCreateMember.tag = genTag(mClient.getUserId());
            groupCreate.members.add(groupCreateMember);

            JCResult result = MtcEngine.getInstance().createGroup(groupCreate);
            if (result.succ) {
                JCLog.info(TAG, "Create group operation number:%d", result.cookie);
            } else {
                JCLog.error(TAG, "Create group failed");
                // On an engine refusal, reason 2 is reported with async true before the cookie is
                // returned.
                notifyCreateGroup(result.cookie, false, 2, null, true);
            }
            return result.cookie;
        } else {
            JCLog.error(TAG, "Please pass in the group member");
            int cookie = MtcEngine.getInstance().genCookie();
            notifyCreateGroup(cookie, false, 5, null, true);
            return cookie;
        }
    }

    @Override
    public int dealMembers(String groupId, List<JCGroupMember> changeStateMember) {
        JCParam.GroupDealMembers groupDealMembers = new JCParam.GroupDealMembers();
        groupDealMembers.groupId = groupId;
        groupDealMembers.dealMembers = new HashSet<>();
        // changeStateMember must not be null. Each entry is sent with its change state translated
        // to a deal type and with a fresh JSON tag.
        for (JCGroupMember item : changeStateMember) {
            JCParam.GroupDealMember groupDealMember = new JCParam.GroupDealMember();
            groupDealMember.userId = item.userId;
            groupDealMember.dealType = translateToDealMemberType(item.changeState);
            groupDealMember.displayName = item.displayName;
            groupDealMember.memberType = translateToMtcMemberType(item.memberType);
            groupDealMember.tag = genTag(item.userId);
            groupDealMembers.dealMembers.add(groupDealMember);
        }
        JCResult result = MtcEngine.getInstance().dealGroupMembers(groupDealMembers);
        if (result.succ) {
            JCLog.info(TAG, "Group member processing operation number:%d", result.cookie);
        } else {
            JCLog.error(TAG, "Group member processing failed");
            notifyDealMembers(result.cookie, false, 2, true);
        }
        return result.cookie;
    }

    @Override
    protected void destroyObj() {
        // Clears callbacks and unregisters from the engine, so no further notifications are
        // relayed. Methods that read mClient must not be called afterwards.
        mCallbacks.clear();
        MtcEngine.getInstance().removeMtcNotifyListener(this);
        mClient = null;
    }

    @Override
    public int dissolve(String groupId) {
        JCParam.GroupDissolve groupDissolve = new JCParam.GroupDissolve();
        groupDissolve.groupId = groupId;
        JCResult result = MtcEngine.getInstance().dissolveGroup(groupDissolve);
        if (result.succ) {
            JCLog.info(TAG, "Dissolve group operation number:%d", result.cookie);
        } else {
            JCLog.error(TAG, "Dissolving group failed");
            // The failure report includes the requested group id, so callbacks can match it.
            notifyDissolve(result.cookie, false, 2, groupId, true);
        }
        return result.cookie;
    }

    @Override
    public int fetchGroupInfo(String groupId, long updateTime) {
        JCParam.GroupFetch groupFetch = new JCParam.GroupFetch();
        groupFetch.groupId = groupId;
        groupFetch.updateTime = updateTime;
        JCResult result = MtcEngine.getInstance().fetchGroup(groupFetch);
        if (result.succ) {
            JCLog.info(TAG, "Pull group details operation number:%d", result.cookie);
        } else {
            JCLog.error(TAG, "Pull group details failed");
            // The failure item keeps the requested group id, with a null name and change type 0.
            notifyFetchGroupInfo(result.cookie, false, 2,
                    new JCGroupItem(groupId, null, 0), null, 0, false, true);
        }
        return result.cookie;
    }

    @Override
    public int fetchGroups(long updateTime) {
        // Uses the same engine call as fetchGroupInfo but sets no group id; updateTime is
        // forwarded as given.
        JCParam.GroupFetch groupFetch = new JCParam.GroupFetch();
        groupFetch.updateTime = updateTime;
        JCResult result = MtcEngine.getInstance().fetchGroup(groupFetch);
        if (result.succ) {
            JCLog.info(TAG, "Pull group list operation number:%d", result.cookie);
        } else {
            JCLog.error(TAG, "Pull group list failed");
            notifyFetchGroups(result.cookie, false, 2, null, 0, false, true);
        }
        return result.cookie;
    }

    @Override
    public int leave(String groupId) {
        JCParam.GroupLeave groupLeave = new JCParam.GroupLeave();
        groupLeave.groupId = groupId;
        // The leaving user is always the current client user.
        groupLeave.userId = mClient.getUserId();
        JCResult result = MtcEngine.getInstance().leaveGroup(groupLeave);
        // The cookie is mapped to the group before success is checked, so the immediate failure
        // report below can still find the group id in notifyLeave.
        mMapCookieAndGroupId.put(result.cookie, groupId);
        if (result.succ) {
            JCLog.info(TAG, "Leave group operation number:%d", result.cookie);
        } else {
            JCLog.error(TAG, "Leaving the group failed");
            notifyLeave(result.cookie, false, 2, true);
        }
        return result.cookie;
    }

    @Override
    public void onNotify(JCNotify n) {
        switch (n.type) {
            // group notification
            case 5:
                JCLog.info(TAG, "onNotify name:%s", n.groupNotify.type);
                JCNotify.Group groupNotify = n.groupNotify;
                switch (groupNotify.type) {
                    case 1:
                        JCNotify.Group.CreateOk createOk = groupNotify.createOk;
                        // A successful create reports the new group with change type 1, the value
                        // translateFromNotifyChangeType gives for engine change type 0.
                        JCGroupItem groupItem = new JCGroupItem(createOk.groupId, createOk.name, 1);
                        notifyCreateGroup(n.cookie, true, 0, groupItem, false);
                        break;
                    case 2:
                        notifyCreateGroup(n.cookie, false, 100,
                                null, false);
                        break;
                    case 3:
                        // Each listed group is converted with its change type translated.
                        // updateTime and fullUpdate from the notification are passed through
                        // unchanged.
                        List<JCGroupItem> groupItemList = new ArrayList<>();
                        for (JCNotify.Group.NotifyItem item : groupNotify.fetchGroupOk.groupItems) {
                            JCGroupItem jcGroupItem = new JCGroupItem(item.groupId, item.name,
                                    translateFromNotifyChangeType(item.changeType));
                            groupItemList.add(jcGroupItem);
                        }
                        notifyFetchGroups(n.cookie, true, 0, groupItemList,
                                groupNotify.fetchGroupOk.updateTime,
                                groupNotify.fetchGroupOk.fullUpdate, false);
                        break;
                    case 4:
                        notifyFetchGroups(n.cookie, false, 100,
                                null, 0, false, false);
                        break;
                    case 6:
                        JCNotify.Group.FetchGroupInfoOk fetchGroupInfoOk = groupNotify
                                .fetchGroupInfoOk;
                        // Group detail items use change type 2. Each member's user id is read from
                        // its JSON tag, while member.uid is copied separately.
                        JCGroupItem groupItem1 = new JCGroupItem(fetchGroupInfoOk.groupId,
                                fetchGroupInfoOk.name, 2);
                        List<JCGroupMember> groupMembers = new ArrayList<>();
                        for (JCNotify.Group.NotifyMember member : groupNotify
                                .fetchGroupInfoOk.members) {
                            JCGroupMember groupMember = new JCGroupMember(groupNotify
                                    .fetchGroupInfoOk.groupId, getUserIdFromTag(member.tag),
                                    member.displayName, translateFromMtcMemberType(member.memberType),
                                    translateFromNotifyChangeType(member.changeType));
                            groupMember.uid = member.uid;
                            groupMembers.add(groupMember);
                        }
                        notifyFetchGroupInfo(n.cookie, true, 0, groupItem1, groupMembers,
                                groupNotify.fetchGroupInfoOk.updateTime,
                                groupNotify.fetchGroupInfoOk.fullUpdate, false);
                        break;
                    case 7:
                        // The failure still names the group, with an empty name and change type 0.
                        notifyFetchGroupInfo(n.cookie, false,
                                100, new JCGroupItem(groupNotify.fetchGroupInfoFail.groupId, "",
                                        0), null, 0, false, false);
                        break;
                    case 9:
                        // Both leave outcomes resolve the group id through mMapCookieAndGroupId
                        // inside notifyLeave.
                        notifyLeave(n.cookie, true, 0, false);
                        break;
                    case 10:
                        notifyLeave(n.cookie, false, 100, false);
                        break;
                    case 11:
                        notifyDissolve(n.cookie, true, 0, groupNotify.dissolveOk.groupId, false);
                        break;
                    case 12:
                        notifyDissolve(n.cookie, false, 100,
                                groupNotify.dissolveFail.groupId, false);
                        break;
                    // Group list and group detail changes are relayed without an operation id.
                    case 5:
                        notifyGroupListChange(false);
                        break;
                    case 8:
                        notifyGroupInfoChange(groupNotify.groupInfoChange.groupId, false);
                        break;
                    case 13:
                        // Member changes report success or failure only, with no group id.
                        notifyDealMembers(n.cookie, true, 0, false);
                        break;
                    case 14:
                        notifyDealMembers(n.cookie, false, 100, false);
                        break;
                    case 15:
                        // Group property change results carry the group id from the notification.
                        notifyUpdateGroup(n.cookie, true, 0, groupNotify.changeGroupPropOk.groupId,
                                false);
                        break;
                    case 16:
                        notifyUpdateGroup(n.cookie, false, 100,
                                groupNotify.changeGroupPropFail.groupId, false);
                        break;
                }
                break;
        }
    }

    @Override
    void removeCallback(JCGroupCallback listener) {
        mCallbacks.remove(listener);
    }

    @Override
    public int updateGroup(JCGroupItem item) {
        JCParam.GroupUpdate groupUpdate = new JCParam.GroupUpdate();
        // Only the id and name are sent; other JCGroupItem fields are ignored.
        groupUpdate.groupId = item.groupId;
        groupUpdate.groupName = item.name;
        JCResult result = MtcEngine.getInstance().updateGroup(groupUpdate);
        if (result.succ) {
            JCLog.info(TAG, "Update group operation number:%d", result.cookie);
        } else {
            JCLog.error(TAG, "Update group failed");
            notifyUpdateGroup(result.cookie, false, 2, item.groupId, true);
        }
        return result.cookie;
    }

    @Override
    public int updateSelfInfo(JCGroupMember info) {
        JCParam.GroupUpdateSelf groupUpdateSelf = new JCParam.GroupUpdateSelf();
        groupUpdateSelf.groupId = info.groupId;
        // The self-update always targets the current client user and tags the entry with that
        // user's id.
        groupUpdateSelf.userId = mClient.getUserId();
        groupUpdateSelf.displayName = info.displayName;
        groupUpdateSelf.memberType = translateToMtcMemberType(info.memberType);
        groupUpdateSelf.tag = genTag(mClient.getUserId());
        JCResult result = MtcEngine.getInstance().updateSelf(groupUpdateSelf);
        if (result.succ) {
            JCLog.info(TAG, "Update your own group information:%d", result.cookie);
        } else {
            JCLog.error(TAG, "Update your own group information");
            // A failed self-update is reported through onDealMembers with reason 2.
            notifyDealMembers(result.cookie, false, 2, true);
        }
        return result.cookie;
    }

    /**
     * Reverses translateToMtcMemberType for 257 and 258; any other engine value, including 259,
     * maps to 2.
     */
    private int translateFromMtcMemberType(int memberType) {
        switch (memberType) {
            case 257:
                return 0;
            case 258:
                return 1;
            default:
                return 2;
        }
    }

    /**
     * Engine change type 0 becomes 1 and 2 stays 2; anything else, for example 1, becomes 3.
     */
    private int translateFromNotifyChangeType(int changeType) {
        switch (changeType) {
            case 0:
                return 1;
            case 2:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * Change state 1 becomes deal type 0 and 2 stays 2; any other state, including 0, becomes 1.
     */
    private int translateToDealMemberType(int changeState) {
        switch (changeState) {
            case 1:
                return 0;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * 0 maps to 257 and 1 to 258; every other value, for example 2 or -1, maps to 259.
     */
    private int translateToMtcMemberType(int memberType) {
        switch (memberType) {
            case 0:
                return 257;
            case 1:
                return 258;
            default:
                return 259;
        }
    }
}
