package com.evtanix.mobile.shoppingcar.view.model;

import java.io.Serializable;
import java.util.List;

/**
 * One cart group (one meal). It keeps the list it is given, so callers that change that list
 * change the group. needPay: the group is selected for payment; isUnick: selecting it deselects
 * the other exclusive groups.
 */
public class car implements Serializable {
    private String title;
    private List<DetailOrder> cargoList;
    private boolean needPay;
    private boolean isUnick;

    public car(String title, List<DetailOrder> cargoList, boolean needPay, boolean isUnick) {
        this.title = title;
        // The given list is kept, not copied; changes made by the caller show up in this group.
        this.cargoList = cargoList;
        this.needPay = needPay;
        this.isUnick = isUnick;
    }

    public String getTitle() {
        return title;
    }

    public List<DetailOrder> getCargoList() {
        return cargoList;
    }

    public boolean getNeedPay() {
        return needPay;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    /**
     * True for a group whose selection deselects the other exclusive groups.
     */
    public boolean getIsUnick() {
        return isUnick;
    }
}
