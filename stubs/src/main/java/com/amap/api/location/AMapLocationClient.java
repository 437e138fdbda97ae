// Stand-in for the AMap location SDK's AMapLocationClient: keeps its option and listener. AMap's
// location service is not here, so starting it delivers no fixes.
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {
    private AMapLocationClientOption option;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
    }

    public void stopLocation() {
    }

    public void onDestroy() {
        listener = null;
    }
}
