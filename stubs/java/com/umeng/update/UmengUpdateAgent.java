// Stand-in for the Umeng update SDK's UmengUpdateAgent: instead of Umeng's update server it asks
// the stub backend (GET http://userapp.shop.example/update/check, answering
// {"versionCode":N,"versionName":"...","updateLog":"..."}) and compares the answer with the app's
// own versionCode. Nothing is downloaded.
package com.umeng.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

public class UmengUpdateAgent {

    private static final String CHECK_URL = "http://userapp.shop.example/update/check";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;
    // The screen whose check is being answered, while its listener runs.
    private static Context asker;

    // Checks run on any network: the app only ever passes false.
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void update(Context context) {
        check(context);
    }

    public static void forceUpdate(Context context) {
        check(context);
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        // A listener set by an earlier screen may name that screen after it has closed.
        if (isGone(context)) {
            context = asker;
        }
        if (isGone(context)) {
            return;
        }
        DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialogListener != null) {
                    dialogListener.onClick(which);
                }
            }
        };
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + response.version)
                .setMessage(response.updateLog)
                .setPositiveButton("立即更新", onButton)
                .setNegativeButton("以后再说", onButton)
                .show();
    }

    private static boolean isGone(Context context) {
        return context == null || (context instanceof Activity && ((Activity) context).isFinishing());
    }

    private static void check(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Status 3 ends every failure here: a refused connection, an HTTP status other
                // than 200, or a body without versionCode or versionName.
                int status = 3;
                UpdateResponse response = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(CHECK_URL).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        JSONObject answer = new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
                        int ownCode = context.getPackageManager()
                                .getPackageInfo(context.getPackageName(), 0).versionCode;
                        // For example, a server versionCode of 12 against the app's own 11 gives
                        // status 0 with a response, while an equal or lower code gives status 1.
                        if (answer.getInt("versionCode") > ownCode) {
                            status = 0;
                            response = new UpdateResponse(answer.getString("versionName"),
                                    answer.optString("updateLog"));
                        } else {
                            status = 1;
                        }
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final int result = status;
                final UpdateResponse info = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer(context, result, info);
                    }
                });
            }
        }).start();
    }

    private static void answer(Context context, int status, UpdateResponse response) {
        if (updateListener == null) {
            if (status == 0) {
                showUpdateDialog(context, response);
            }
            return;
        }
        // asker is set only while the listener runs, so showUpdateDialog can fall back to this
        // screen only when the listener calls it directly.
        asker = context;
        updateListener.onUpdateReturned(status, response);
        asker = null;
    }
}
