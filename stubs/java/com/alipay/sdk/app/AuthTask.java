// Stand-in for the Alipay SDK's AuthTask: there is no Alipay here, so every request answers as
// not paid ("6001", the user left without paying). Only a test's own call to answerForTest may
// change that answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private static volatile String answerStatus = "6001";

    public AuthTask(Activity activity) {
    }

    public static void answerForTest(String resultStatus) {
        answerStatus = resultStatus;
    }

    public Map<String, String> authV2(String info, boolean showLoading) {
        // Answers at once, ignoring info, and shows no Alipay screen.
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", answerStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(answerStatus) ? "" : "支付未完成");
        return result;
    }
}
