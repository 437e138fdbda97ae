// Stand-in for the video-call SDK's JCResult: whether an engine request was sent, and its cookie.
package com.zenrimex.cloud;

class JCResult {
    boolean succ;
    int cookie;
}
