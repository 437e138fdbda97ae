// Stand-in for the AMap location SDK's AMapLocationClientOption: how the client should locate.
package com.amap.api.location;

public class AMapLocationClientOption {
    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean onceLocation;

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
