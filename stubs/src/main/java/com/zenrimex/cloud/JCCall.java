// Stand-in for the video-call SDK's JCCall: places, answers and ends calls of the logged-in client.
// With no network, the far side is whoever hosts the app (the server stand-in or a test): it calls
// farEndCall / farEndAnswer / farEndTerm, which act on the main thread like the SDK's own notices.
package com.zenrimex.cloud;

import java.util.ArrayList;
import java.util.List;

public class JCCall {

    private static JCCall sCall;

    private final JCClient client;
    private final JCMediaDevice mediaDevice;
    private final JCCallCallback callback;
    private final List<JCCallItem> callItems = new ArrayList<>();

    private JCCall(JCClient client, JCMediaDevice mediaDevice, JCCallCallback callback) {
        this.client = client;
        this.mediaDevice = mediaDevice;
        this.callback = callback;
    }

    public static JCCall create(JCClient client, JCMediaDevice mediaDevice, JCCallCallback callback) {
        sCall = new JCCall(client, mediaDevice, callback);
        return sCall;
    }

    public List<JCCallItem> getCallItems() {
        return callItems;
    }

    public JCCallItem getActiveCallItem() {
        return callItems.isEmpty() ? null : callItems.get(0);
    }

    public boolean call(String userId, boolean video, String extraParam) {
        if (client.getState() != 3) {
            return false;
        }
        JCCallItem item = new JCCallItem(1, 0, userId, userId, video);
        callItems.add(item);
        callback.onCallItemAdd(item);
        return true;
    }

    public boolean answer(JCCallItem item, boolean video) {
        // only a ringing incoming item can be answered
        if (item.state != 1) {
            return false;
        }
        item.video = video;
        talk(item);
        return true;
    }

    public boolean term(JCCallItem item, int reason, String description) {
        if (!callItems.remove(item)) {
            return false;
        }
        item.state = 6;
        callback.onCallItemRemove(item, reason, description);
        return true;
    }

    private void talk(JCCallItem item) {
        item.state = 3;
        item.talkingBeginTime = System.currentTimeMillis() / 1000;
        callback.onCallItemUpdate(item, new JCCallItem.ChangeParam());
    }

    private static JCCallItem find(String userId) {
        if (sCall == null) {
            return null;
        }
        for (JCCallItem item : sCall.callItems) {
            if (item.userId.equals(userId)) {
                return item;
            }
        }
        return null;
    }

    /** The far side userId calls the logged-in client; it rings in as an incoming item. */
    public static void farEndCall(final String userId, final String displayName, final boolean video) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (sCall == null || sCall.client.getState() != 3 || find(userId) != null) {
                    return;
                }
                JCCallItem item = new JCCallItem(0, 1, userId, displayName, video);
                sCall.callItems.add(item);
                sCall.callback.onCallItemAdd(item);
            }
        }, true);
    }

    /** The far side userId answers the outgoing call to it. */
    public static void farEndAnswer(final String userId) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCCallItem item = find(userId);
                if (item != null && item.direction == 1 && item.state != 3) {
                    sCall.talk(item);
                }
            }
        }, true);
    }

    /** The far side userId hangs up (or gives up ringing). */
    public static void farEndTerm(final String userId) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCCallItem item = find(userId);
                if (item != null) {
                    if (item.direction == 0 && item.state != 3) {
                        sCall.callback.onMissedCallItem(item);
                    }
                    // reason 1: the far side ended the call
                    sCall.term(item, 1, null);
                }
            }
        }, true);
    }
}
