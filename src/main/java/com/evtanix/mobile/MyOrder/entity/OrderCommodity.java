/*
 * Holds one product of an order as read from the server: its name, an image path and how many were
 * ordered. The fields are exposed through getters only.
 */
package com.evtanix.mobile.MyOrder.entity;

/**
 * One item of an order's "commodityList".
 */
public class OrderCommodity {
    private String commodityName;
    // 商品图片，相对于 HttpService.adminUrl
    private String commodityImg;
    private int totalNum;

    public String getCommodityName() {
        return commodityName;
    }

    public String getCommodityImg() {
        return commodityImg;
    }

    public int getTotalNum() {
        return totalNum;
    }
}
