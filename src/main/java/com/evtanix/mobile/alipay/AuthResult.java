/*
 * Unpacks the map returned by an Alipay authorization into a result code and a message, read from
 * the "resultStatus" and "memo" keys.
 */
package com.evtanix.mobile.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果(AuthTask.authV2返回的Map)
 */
public class AuthResult {

    //结果码，"9000"为成功
    private String resultStatus;
    //结果说明
    private String memo;

    /**
     * @param rawResult      authV2返回的Map
     * @param removeBrackets 是否去掉值两端的{}
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = getValue(rawResult.get("resultStatus"), removeBrackets);
        memo = getValue(rawResult.get("memo"), removeBrackets);
    }

    /**
     * Strips at most one brace from each end, each end checked on its own. For example "{9000}"
     * and "{9000" both become "9000". A null or empty value is returned untouched, so a missing
     * key gives null.
     */
    private String getValue(String value, boolean removeBrackets) {
        if (removeBrackets && !TextUtils.isEmpty(value)) {
            if (value.startsWith("{")) {
                value = value.substring(1);
            }
            if (value.endsWith("}")) {
                value = value.substring(0, value.length() - 1);
            }
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
