package com.evtanix.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Helpers that need no Context argument: they use the application's context.
 */
public class Tools {

    /**
     * A file separate from SharePreferenceUtil's "share_data", so keys with the same name in the
     * two do not collide.
     */
    private static final String PREFS_NAME = "tools";

    /**
     * Shows msg as a short toast, on the main thread whichever thread calls.
     */
    public static void toast(final Object msg) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so it works after the calling screen is gone. It
                // needs MyApplication.onCreate to have run.
                Toast.makeText(MyApplication.getInstance(), String.valueOf(msg), Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast shows at once. From any other thread it is posted there,
        // because a Toast must be made on a Looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void loge(Object msg) {
        L.e("Tools", String.valueOf(msg));
    }

    public static String getSharedPreferencesData(String key, String def) {
        // def is returned only when the key is absent.
        return prefs().getString(key, def);
    }

    /**
     * Stores value under key; a null value removes the key.
     */
    public static void setSharedPreferencesData(String key, String value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
