// Stand-in for the video-call SDK's JCPushTemplate: one push registration the app fills in (the
// GCM token, or the call or text notice to push); it keeps the values of the last init.
package com.zenrimex.cloud;

import java.util.Arrays;
import java.util.List;

public class JCPushTemplate {

    List<Object> info;

    public void initWithGCM(String senderId, String token) {
        info = Arrays.<Object>asList("GCM", senderId, token);
    }

    public void initWithCall(int type, String userId, String title, String value1, String value2) {
        info = Arrays.<Object>asList("Call", type, userId, title, value1, value2);
    }

    public void initWithText(int type, String userId, String title, String text, String value1, String value2) {
        info = Arrays.<Object>asList("Text", type, userId, title, text, value1, value2);
    }
}
