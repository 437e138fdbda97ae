// Stand-in for the video-call SDK's JCCallCallback: what the call object reports to the app.
package com.zenrimex.cloud;

public interface JCCallCallback {
    void onCallItemAdd(JCCallItem item);

    void onCallItemRemove(JCCallItem item, int reason, String description);

    void onCallItemUpdate(JCCallItem item, JCCallItem.ChangeParam changeParam);

    void onMessageReceive(String message, String description, JCCallItem item);

    void onMissedCallItem(JCCallItem item);
}
