// Stand-in for the video-call SDK's JCAccountCallback: the result of a user status query.
package com.zenrimex.cloud;

import java.util.List;

public interface JCAccountCallback {
    void onQueryUserStatusResult(int operationId, boolean result, List<JCAccountItem> accountItemList);
}
