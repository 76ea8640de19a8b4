// Stand-in for the WeChat opensdk's WXAPIFactory and the WeChat app behind it: there is no WeChat
// here, so every payment answers as not paid (errCode -2, the user cancelled). Only a test's own
// call to answerForTest may change that answer. As WeChat does, the answer comes back by starting
// the app's <package>.wxapi.WXPayEntryActivity with the response in the intent's extras, which
// handleIntent decodes.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    static final String COMMAND_TYPE = "_wxapi_command_type";
    static final String ERR_CODE = "_wxapi_baseresp_errcode";
    static final String ERR_STR = "_wxapi_baseresp_errstr";
    static final String PREPAY_ID = "_wxapi_payresp_prepayid";
    static final String EXT_DATA = "_wxapi_payresp_extdata";

    private static volatile int answerErrCode = -2;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    public static void answerForTest(int errCode) {
        answerErrCode = errCode;
    }

    private static class Api implements IWXAPI {

        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true; the real SDK says false when WeChat is missing.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // A request other than a PayReq throws here; the real SDK takes any BaseReq.
            PayReq payReq = (PayReq) req;
            int errCode = answerErrCode;
            Intent intent = new Intent();
            intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(COMMAND_TYPE, payReq.getType());
            intent.putExtra(ERR_CODE, errCode);
            intent.putExtra(ERR_STR, errCode == 0 ? "" : "用户取消");
            intent.putExtra(PREPAY_ID, payReq.prepayId);
            intent.putExtra(EXT_DATA, payReq.extData);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent.getIntExtra(COMMAND_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(ERR_CODE, -2);
            resp.errStr = intent.getStringExtra(ERR_STR);
            resp.prepayId = intent.getStringExtra(PREPAY_ID);
            resp.extData = intent.getStringExtra(EXT_DATA);
            handler.onResp(resp);
            return true;
        }
    }
}
