package com.evtanix.mobile.main.util;

import android.app.Activity;
import android.content.Intent;

import com.evtanix.mobile.main.model.SelectEntity;
import com.evtanix.mobile.main.view.WebFragment;
import com.evtanix.mobile.util.BroadReceiveFlag;
import com.evtanix.mobile.util.HttpService;

import java.util.List;

/**
 * The page's "nativeUtil" object. The page asks for the native time picker with
 * nativeUtil.selectTime(json) and gets the choice back through its function returnSelectTime.
 */
public class Js2MainWeb {
    private Activity activity;

    public Js2MainWeb(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the time picker (WebActivity) for the page's JSON: {"dataSource": [dates with their
     * time slots], "activeIndexList": [date value, time value]}.
     */
    @android.webkit.JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void selectTime(String json) {
        // The page calls this off the UI thread, so the picker is opened through a broadcast to
        // the base activity, not started here.
        Intent intent = new Intent(BroadReceiveFlag.BASE_ACTIVITY);
        intent.putExtra("flag", BroadReceiveFlag.SELECT_TIME);
        intent.putExtra("json", json);
        activity.sendBroadcast(intent);
    }

    /**
     * Calls the page's returnSelectTime([date, time]) with the chosen date and time slot.
     */
    public static void returnWebViewSelectTime(List<SelectEntity> selected) {
        // Serialized as a JSON array and written straight into the JavaScript call, e.g.
        // returnSelectTime([{...},{...}]).
        final String json = HttpService.gson.toJson(selected);
        // Posted so the page is called on the view's own thread; WebFragment.webView must already
        // exist.
        WebFragment.webView.post(new Runnable() {
            @Override
            public void run() {
                WebFragment.webView.load("javascript:returnSelectTime(" + json + ")", null);
            }
        });
    }
}
