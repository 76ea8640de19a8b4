package com.evtanix.mobile.coupon.model;

/**
 * One coupon of getCouponsList: its name and the amount it takes off.
 */
public class Coupon {
    private String name;
    /**
     * Amount taken off the order, as a float.
     */
    private float price;

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }
}
