/*
 * Holds the WeChat payment parameters returned by the server: app id, merchant id, prepay id,
 * package, nonce, timestamp and signature. All are strings with plain getters and setters.
 */
package com.evtanix.mobile.model;

/**
 * 服务器返回的微信支付参数
 */
public class ResWeChatPayment {

    /**
     * The app id of this payment request. It is stored as received and not compared with anything
     * here.
     */
    private String appId;
    //商户号
    private String partnerId;
    //预支付交易会话ID
    private String prepayId;
    //扩展字段(PayReq.packageValue)
    private String pkg;
    //随机串
    private String noncestr;
    //时间戳
    private String timestamp;
    //签名
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    /**
     * Named pkg because package is a reserved word in Java and cannot be a field name.
     */
    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    /**
     * The timestamp stays text, exactly as received, and is not parsed as a number here.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The signature is passed on unchanged. Because it covers the other values, none of them
     * should be altered before use.
     */
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
