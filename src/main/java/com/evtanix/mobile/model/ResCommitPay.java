/*
 * Plain holder for the payment data the page submits: channel, session id, trade id, device and
 * version. All fields are strings with getters and setters.
 */
package com.evtanix.mobile.model;

/**
 * 页面提交的支付数据(commitPay)
 */
public class ResCommitPay {

    //支付渠道：ZHIFUBAO_APP或WECHAT_APP
    private String payChannel;
    /**
     * Carries the session id that is sent with the payment data. Like the other fields, it is not
     * checked here.
     */
    private String sessionId;
    //交易号
    private String tradeId;
    //设备
    private String device;
    //版本号
    private String version;

    /**
     * payChannel is free text rather than a PayChannel value, so whatever string the page sends is
     * kept as it is.
     */
    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
