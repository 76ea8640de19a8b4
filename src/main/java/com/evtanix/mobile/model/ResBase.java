/*
 * Generic response envelope. status and message are text, while result is kept as an untyped
 * Object and parsed again into the specific type.
 */
package com.evtanix.mobile.model;

/**
 * 服务器返回的外层数据{status, message, result}
 */
public class ResBase {

    //状态，"OK"为成功
    private String status;
    //提示信息
    private String message;
    //数据，toString()后再解析
    private Object result;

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

    /**
     * Returns whatever the parser produced for result, so callers must convert it before use. It
     * is null when the response has no result.
     */
    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
