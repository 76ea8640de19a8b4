// Stand-in for KJFrame's (org.kymjs.kjframe) HttpCallBack, the callback the app's HttpService
// drives. Each default hands the answer on in the next form, so whichever overload a caller
// overrides runs: headers and bytes -> UTF-8 text -> parsed JSON map.
package org.kymjs.kjframe.http;

import com.evtanix.mobile.util.CommonJSONParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public abstract class HttpCallBack {

    public void onSuccess(Map<String, String> headers, byte[] t) {
        onSuccess(new String(t, StandardCharsets.UTF_8));
    }

    public void onSuccess(String t) {
        onSuccess(CommonJSONParser.parse(t));
    }

    public void onSuccess(Map<String, Object> map) {
    }

    public void onFailure(int errorNo, String strMsg) {
    }

    public void onFinish() {
    }
}
