// Stand-in for the video-call SDK's JCCallItem: one call and its state. Direction 0 incoming,
// 1 outgoing; state 0 calling, 1 ringing, 3 talking, 6 ended. No media runs here: video flows both
// ways once a video call is talking, and no call is ever held.
package com.zenrimex.cloud;

public class JCCallItem {

    public static class ChangeParam {
    }

    final int direction;
    final String userId;
    final String displayName;
    boolean video;
    int state;
    long talkingBeginTime;

    JCCallItem(int direction, int state, String userId, String displayName, boolean video) {
        this.direction = direction;
        this.state = state;
        this.userId = userId;
        this.displayName = displayName;
        this.video = video;
    }

    public int getState() {
        return state;
    }

    public int getDirection() {
        return direction;
    }

    public boolean getVideo() {
        return video;
    }

    public boolean getHold() {
        return false;
    }

    public boolean getHeld() {
        return false;
    }

    public boolean getOtherAudioInterrupt() {
        return false;
    }

    public boolean getUploadVideoStreamSelf() {
        return video;
    }

    public boolean getUploadVideoStreamOther() {
        return video && state == 3;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUserId() {
        return userId;
    }

    public String getRenderId() {
        return userId;
    }

    /** Seconds since 1970 at which the call started talking. */
    public long getTalkingBeginTime() {
        return talkingBeginTime;
    }
}
