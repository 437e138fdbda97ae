// Stand-in for the video-call SDK's JCMediaDeviceVideoCanvas: a plain view standing for one video
// stream (no frames are drawn here) and the id of the stream it shows.
package com.zenrimex.cloud;

import android.view.SurfaceView;

public class JCMediaDeviceVideoCanvas {

    private final SurfaceView videoView;
    private final String videoSource;

    JCMediaDeviceVideoCanvas(SurfaceView videoView, String videoSource) {
        this.videoView = videoView;
        this.videoSource = videoSource;
    }

    public SurfaceView getVideoView() {
        return videoView;
    }

    public String getVideoSource() {
        return videoSource;
    }
}
