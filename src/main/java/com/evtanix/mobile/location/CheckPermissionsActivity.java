/*
 * Base activity that reads the app's version name on creation and, on each resume, asks for
 * whichever location permissions are still missing until one request has been sent. It also offers
 * one shared progress dialog, short and long toasts, and three abstract setup hooks that
 * subclasses must implement.
 */
package com.evtanix.mobile.location;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类：申请定位权限，提供版本号、加载框和提示
 */
public abstract class CheckPermissionsActivity extends Activity {

    //请求权限的请求码
    private static final int PERMISSION_REQUEST_CODE = 0;

    //需要检测的定位权限
    private static final String[] NEED_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    //应用版本号(versionName)
    protected String verCode;

    //是否需要检测权限；问过一次后不再问，拒绝后不会反复弹出
    private boolean isNeedCheck = true;

    //加载框
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the package lookup fails, the exception is only printed and verCode stays null.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            verCode = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isNeedCheck is cleared only when a request is actually sent. While both permissions are
        // already granted, the check runs again on every resume.
        if (isNeedCheck) {
            checkPermissions();
        }
    }

    /**
     * 申请还没有的定位权限(6.0以下安装时已授予)
     */
    private void checkPermissions() {
        // Below Android 6.0 these permissions are granted at install, and checkSelfPermission and
        // requestPermissions are not available, so the method returns early.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> needRequest = new ArrayList<String>();
        for (String permission : NEED_PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(permission);
            }
        }
        // Only the missing permissions are asked for. For example, if coarse location is granted
        // but fine is not, the array holds just ACCESS_FINE_LOCATION.
        if (needRequest.size() > 0) {
            isNeedCheck = false;
            requestPermissions(needRequest.toArray(new String[needRequest.size()]), PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * 显示加载框
     */
    protected void showLoadingDialog(String msg) {
        // The dialog is created on first use and then reused, so later calls only change its
        // message. It cannot be cancelled by the back key.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    /**
     * 关闭加载框，没有显示时什么也不做
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    //实例化控件，由子类在setContentView后调用
    protected abstract void initView();

    //设置监听器
    protected abstract void initEvent();

    //初始化数据
    protected abstract void initData();
}
