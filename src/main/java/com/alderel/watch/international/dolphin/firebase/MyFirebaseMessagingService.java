/*
 * Handles Firebase Cloud Messaging callbacks. An incoming call message addressed to this member
 * opens the main screen, a message with a notification shows a dialog, and refreshed push tokens
 * are uploaded through PushManager. A data message counts as a call when it has a calltype key and
 * a to value equal to the stored member phone. A notification message shows DialogActivity with an
 * intent whose extras copy every data entry. The two branches are checked separately, so one
 * message can both start MainActivity and show the dialog.
 */
package com.alderel.watch.international.dolphin.firebase;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;
import com.alderel.watch.international.dolphin.ui.dialog.DialogActivity;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.PushManager;

import java.util.Map;
import java.util.Set;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtils.info(TAG, "remoteMessage: " + remoteMessage.getFrom());

        Map<String, String> data = remoteMessage.getData();
        if (data.size() > 0) {
            LogUtils.info(TAG, "Message data payload: " + data);

            // Only the presence of calltype matters, not its value. The phone match is exact
            // string equality, so "+123" and "123" do not match.
            boolean isCall = data.containsKey("calltype");
            if (isCall && data.containsKey("to")) {
                String to = data.get("to");
                String phone = CommonUtils.getMemberPhone(this);
                if (to.equals(phone)) {
                    LogUtils.info(TAG, "--- is Video Call ---");
                    Intent intent = new Intent(getBaseContext(), MainActivity.class);
                    // NEW_TASK is needed because the activity is started from a service context.
                    // CLEAR_TOP clears any activities above an existing MainActivity instead of
                    // stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                }
            }
        }
        if (remoteMessage.getNotification() != null) {
            LogUtils.info(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            // With an empty data payload the loop adds nothing, and the dialog's intent has no
            // extras.
            Set<String> strings = data.keySet();
            for (String str : strings) {
                intent.putExtra(str, data.get(str));
            }

            DialogActivity.show(getApplicationContext(), remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), intent);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LogUtils.info(TAG, "onNewToken:" + token);
        // The new token is uploaded on every refresh, so the server can target this install.
        PushManager.getInstance(this.getApplicationContext()).uploadToken(token);
    }
}
