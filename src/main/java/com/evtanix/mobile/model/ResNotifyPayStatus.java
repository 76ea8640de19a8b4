/*
 * Payment result handed back to the page. It is Serializable so it can be cached and read back
 * later.
 */
package com.evtanix.mobile.model;

import java.io.Serializable;

/**
 * 回传给页面的支付状态(notifyPayStatus)，会缓存到SharedPreferences
 */
public class ResNotifyPayStatus implements Serializable {

    /**
     * A fixed serialVersionUID lets cached instances still deserialize after changes that keep the
     * fields compatible.
     */
    private static final long serialVersionUID = 1L;

    //状态："OK"或"FAIL"
    private String status;
    //失败原因
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
