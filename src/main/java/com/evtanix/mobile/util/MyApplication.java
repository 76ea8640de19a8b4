package com.evtanix.mobile.util;

import android.app.Application;

import com.amap.api.location.AMapLocationClient;

import org.kymjs.kjframe.KJBitmap;
import org.xutils.x;

/**
 * The application: keeps itself for code without a Context (Tools), starts xUtils, and holds the
 * shared image loader and location client.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    public static KJBitmap kjBitmap;
    public static AMapLocationClient mLocationClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so Tools can use getInstance() during the rest of startup. It stays null
        // until this onCreate has run.
        instance = this;
        // xUtils is started here, before any screen can use it.
        x.Ext.init(this);
        kjBitmap = new KJBitmap();
        // One location client bound to the application context, shared by every screen.
        mLocationClient = new AMapLocationClient(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }
}
