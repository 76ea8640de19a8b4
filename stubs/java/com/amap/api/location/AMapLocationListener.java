// Stand-in for the AMap location SDK's AMapLocationListener: receives each location fix (or the
// error in its place) on the main thread.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation aMapLocation);
}
