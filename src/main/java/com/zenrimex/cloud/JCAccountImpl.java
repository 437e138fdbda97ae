/*
 * Bridges account status queries to the engine and passes the results to the registered account
 * callbacks. queryUserStatus sends the request and returns the engine's cookie as the operation
 * id. If the engine refuses at once, the failure is reported straight away with async true. Later
 * outcomes arrive through onNotify and are posted with async false. The constructor registers this
 * object as an engine notify listener, and destroyObj unregisters it and clears every callback, so
 * destroyObj is what stops further notifications.
 */
package com.zenrimex.cloud;

import java.util.ArrayList;
import java.util.List;

public class JCAccountImpl extends JCAccount implements MtcEngine.MtcNotifyListener {

    /**
     * Callbacks are invoked in insertion order. The constructor guarantees at least one until
     * removeCallback or destroyObj runs.
     */
    private List<JCAccountCallback> mCallbacks = new ArrayList<JCAccountCallback>();

    JCAccountImpl(JCAccountCallback callback) {
        if (callback != null) {
            mCallbacks.add(callback);
        } else {
            throw new RuntimeException("JCAccountCallback cannot be null!");
        }

        MtcEngine.getInstance().addMtcNotifyListener(this);
    }

    private void notifyQueryUserStatus(final int operationId,
                                       final boolean queryResult,
                                       final List<JCAccountItem> accountItemList,
                                       boolean async) {
        JCLog.info(TAG, "async:%b notifyQueryUserStatus", async);
        // Callbacks run inside the posted runnable, and the async flag is forwarded unchanged to
        // the client thread.
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "notifyQueryUserStatus, operationId:%d queryResult:%b",
                        operationId, queryResult);
                for (JCAccountCallback r : mCallbacks) {
                    r.onQueryUserStatusResult(operationId, queryResult, accountItemList);
                }
            }
        }, async);
    }

    @Override
    protected void addCallback(JCAccountCallback listener) {
        mCallbacks.add(listener);
    }

    @Override
    protected void destroyObj() {
        mCallbacks.clear();
        MtcEngine.getInstance().removeMtcNotifyListener(this);
    }

    @Override
    public void onNotify(JCNotify n) {
        switch (n.type) {
            // account notification
            case 6:
                JCNotify.Account account = n.accountNotify;
                switch (account.type) {
                    // query user status succeeded
                    case 1:
                        // Each result item is copied into a new JCAccountItem with its status
                        // translated. An empty result list yields an empty, non-null list.
                        List<JCAccountItem> list = new ArrayList<>();
                        for (JCNotify.Account.QueryUserStatusItem item : account.queryUserStatus
                                .resultList) {
                            JCAccountItem accountItem = new JCAccountItem();
                            accountItem.userId = item.userId;
                            accountItem.status = translateFromMtcStatus(item.status);
                            list.add(accountItem);
                        }
                        // The notification's cookie becomes the operation id, the same kind of
                        // value queryUserStatus returns, so callers can match results to requests.
                        notifyQueryUserStatus(n.cookie, true, list, false);
                        break;
                    // query user status failed
                    case 2:
                        // A failed query delivers a null list, so callbacks must check queryResult
                        // before reading it.
                        notifyQueryUserStatus(n.cookie, false, null, false);
                        break;
                }
                break;
        }
    }

    @Override
    public int queryUserStatus(List<String> userIdList) {
        JCParam.queryUserStatus queryUserStatus = new JCParam.queryUserStatus();
        queryUserStatus.userIdList = userIdList;
        JCResult result = MtcEngine.getInstance().queryUserStatus(queryUserStatus);
        if (result.succ) {
            JCLog.info(TAG, "Query user status, operation number:%d", result.cookie);
        } else {
            JCLog.error(TAG, "Query user status failed, operation number:%d", result.cookie);
            // The immediate failure reuses the cookie the engine returned, so callers still get a
            // matching operation id.
            notifyQueryUserStatus(result.cookie, false, null, true);
        }
        return result.cookie;
    }

    @Override
    protected void removeCallback(JCAccountCallback listener) {
        mCallbacks.remove(listener);
    }

    /**
     * Codes 0 to 3 pass through unchanged; any other code, for example 7, becomes -1.
     */
    private int translateFromMtcStatus(int status) {
        switch (status) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return -1;
        }
    }
}
