// Stand-in for the video-call SDK's JCMediaDeviceCallback: what the media device reports to the app.
package com.zenrimex.cloud;

public interface JCMediaDeviceCallback {
    void onCameraUpdate();

    void onRenderStart(JCMediaDeviceVideoCanvas canvas);

    void onRenderReceived(JCMediaDeviceVideoCanvas canvas);

    void onAudioOutputTypeChange(int audioOutputType);
}
