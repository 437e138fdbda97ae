// Stand-in for the video-call SDK's JCAccountItem: one user's status.
package com.zenrimex.cloud;

public class JCAccountItem {
    public String userId;
    public int status;
}
