/*
 * Mutable holder for the single string, requestData, that the server returns for an Alipay
 * payment.
 */
package com.evtanix.mobile.model;

/**
 * 服务器返回的支付宝参数
 */
public class ResAlipayment {

    //交给AuthTask.authV2的请求串
    private String requestData;

    public String getRequestData() {
        return requestData;
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }
}
