// Stand-in for the video-call SDK's MtcEngine: the engine that sends account and group requests
// and notifies its listeners. There is no account or group service here, so each request gets a
// fresh cookie and is not sent (succ false); the caller reports the failure under that cookie.
package com.zenrimex.cloud;

import java.util.ArrayList;
import java.util.List;

class MtcEngine {

    interface MtcNotifyListener {
        void onNotify(JCNotify n);
    }

    private static final MtcEngine INSTANCE = new MtcEngine();

    private final List<MtcNotifyListener> listeners = new ArrayList<>();
    private int cookie;

    static MtcEngine getInstance() {
        return INSTANCE;
    }

    void addMtcNotifyListener(MtcNotifyListener listener) {
        listeners.add(listener);
    }

    void removeMtcNotifyListener(MtcNotifyListener listener) {
        listeners.remove(listener);
    }

    synchronized int genCookie() {
        return ++cookie;
    }

    private JCResult request(Object param) {
        JCResult result = new JCResult();
        result.cookie = genCookie();
        return result;
    }

    JCResult queryUserStatus(JCParam.queryUserStatus param) {
        return request(param);
    }

    JCResult createGroup(JCParam.GroupCreate param) {
        return request(param);
    }

    JCResult dealGroupMembers(JCParam.GroupDealMembers param) {
        return request(param);
    }

    JCResult dissolveGroup(JCParam.GroupDissolve param) {
        return request(param);
    }

    JCResult fetchGroup(JCParam.GroupFetch param) {
        return request(param);
    }

    JCResult leaveGroup(JCParam.GroupLeave param) {
        return request(param);
    }

    JCResult updateGroup(JCParam.GroupUpdate param) {
        return request(param);
    }

    JCResult updateSelf(JCParam.GroupUpdateSelf param) {
        return request(param);
    }
}
