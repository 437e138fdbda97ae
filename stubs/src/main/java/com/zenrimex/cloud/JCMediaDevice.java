// Stand-in for the video-call SDK's JCMediaDevice: camera, video views and speaker. No media runs
// here: a started video is a plain view, and the settings are only kept.
package com.zenrimex.cloud;

import android.view.SurfaceView;

public class JCMediaDevice {

    private final JCClient client;
    private final JCMediaDeviceCallback callback;
    private boolean speaker;
    private boolean frontCamera = true;
    private int videoAngle;

    private JCMediaDevice(JCClient client, JCMediaDeviceCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    public static JCMediaDevice create(JCClient client, JCMediaDeviceCallback callback) {
        return new JCMediaDevice(client, callback);
    }

    /** The own camera's stream, named by the own user id. */
    public JCMediaDeviceVideoCanvas startCameraVideo(int renderMode) {
        return new JCMediaDeviceVideoCanvas(new SurfaceView(client.context), client.getUserId());
    }

    /** The far side's stream, named by the call item's render id. */
    public JCMediaDeviceVideoCanvas startVideo(String renderId, int renderMode) {
        return new JCMediaDeviceVideoCanvas(new SurfaceView(client.context), renderId);
    }

    public void stopVideo(JCMediaDeviceVideoCanvas canvas) {
    }

    public void enableSpeaker(boolean enable) {
        speaker = enable;
    }

    public boolean switchCamera() {
        frontCamera = !frontCamera;
        callback.onCameraUpdate();
        return true;
    }

    public void setlVideoAngle(int angle) {
        videoAngle = angle;
    }
}
