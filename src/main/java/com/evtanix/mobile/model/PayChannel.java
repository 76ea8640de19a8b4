package com.evtanix.mobile.model;

/**
 * 支付渠道，toString()即页面和服务器使用的渠道值
 */
public enum PayChannel {
    //支付宝
    ZHIFUBAO_APP,
    //微信
    WECHAT_APP
}
