package com.evtanix.mobile.util;

import android.app.Activity;
import android.widget.Toast;

import com.evtanix.mobile.AppConfig;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付. The constructor does the whole payment: it asks WeChat to pay the trade outTradeNo
 * of totalFee (in fen); the result comes back to WXPayEntryActivity.
 */
public class WxPay {

    public WxPay(Activity activity, String outTradeNo, String totalFee) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, AppConfig.APP_ID);
        // The app is registered with AppConfig.APP_ID before any request is sent.
        api.registerApp(AppConfig.APP_ID);
        // Without WeChat installed no request goes out, and only a toast is shown.
        if (api.isWXAppInstalled()) {
            PayReq payReq = new PayReq();
            payReq.appId = AppConfig.APP_ID;
            // The trade number passed in is sent as prepayId. totalFee travels only in extData.
            payReq.prepayId = outTradeNo;
            payReq.extData = totalFee;
            api.sendReq(payReq);
        } else {
            Toast.makeText(activity, "亲,您没有安装微信客户端!", Toast.LENGTH_LONG).show();
        }
    }
}
