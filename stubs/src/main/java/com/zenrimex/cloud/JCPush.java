// Stand-in for the video-call SDK's JCPush: keeps the push registrations the app adds for its client.
package com.zenrimex.cloud;

import java.util.ArrayList;
import java.util.List;

public class JCPush {

    private final JCClient client;
    private final List<List<Object>> pushInfos = new ArrayList<>();

    private JCPush(JCClient client) {
        this.client = client;
    }

    public static JCPush create(JCClient client) {
        return new JCPush(client);
    }

    public void addPushInfo(JCPushTemplate template) {
        pushInfos.add(template.info);
    }
}
