package com.evtanix.mobile.orderList.view.model;

/**
 * One meal category of OrderListActivity's left list, with the number of items picked in it.
 */
public class LeftType {
    private String name;
    /**
     * Number of items picked in this category, changed in place through setCountType.
     */
    private int countType;

    public LeftType(String name, int countType) {
        this.name = name;
        this.countType = countType;
    }

    public String getName() {
        return name;
    }

    public int getCountType() {
        return countType;
    }

    public void setCountType(int countType) {
        this.countType = countType;
    }
}
