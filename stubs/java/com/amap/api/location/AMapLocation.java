// Stand-in for the AMap location SDK's AMapLocation: an android.location.Location with an error
// code (0 = a fix, 1 = no location known, 2 = location permission missing).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int errorCode;

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode) {
        super("none");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
