package com.evtanix.mobile.MyOrder.entity;

import java.util.List;

/**
 * One order of the getMy*Order lists. timeValue and storeName are not sent by the server: the
 * order screens fill them from the time list and the store list, and they overwrite totalNum with
 * the sum of the items' counts.
 */
public class OrderWeiF {
    private String orderId;
    // 订单状态（10、20、30）
    private Integer orderStates;
    private int storeId;
    private String distributionDate;
    // 配送时段，与 TimeList.value 相同的编号
    private int distributionTime;
    /**
     * Boxed, so an order without a total keeps null here rather than 0.
     */
    private Double total;
    /**
     * Holds the server's value only until a screen calls setTotalNum.
     */
    private int totalNum;
    private String orderTime;
    private String payTime;
    private String address;
    private List<OrderCommodity> commodityList;
    private String timeValue;
    private String storeName;

    public String getOrderId() {
        return orderId;
    }

    public Integer getOrderStates() {
        return orderStates;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getDistributionDate() {
        return distributionDate;
    }

    public int getDistributionTime() {
        return distributionTime;
    }

    public Double getTotal() {
        return total;
    }

    public int getTotalNum() {
        return totalNum;
    }

    /**
     * Screens store the sum of commodityList counts here, e.g. items of 2 and 3 give 5.
     */
    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getAddress() {
        return address;
    }

    public List<OrderCommodity> getCommodityList() {
        return commodityList;
    }

    public String getTimeValue() {
        return timeValue;
    }

    /**
     * Text of the time slot whose TimeList.value equals distributionTime.
     */
    public void setTimeValue(String timeValue) {
        this.timeValue = timeValue;
    }

    public String getStoreName() {
        return storeName;
    }

    /**
     * Name of the store whose id equals storeId.
     */
    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
