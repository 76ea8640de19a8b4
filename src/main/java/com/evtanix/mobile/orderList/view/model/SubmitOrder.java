package com.evtanix.mobile.orderList.view.model;

/**
 * One line of submitOrder's "orderInfoVoList": the item id and how many were picked. The field
 * names are the JSON keys sent to the server.
 */
public class SubmitOrder {
    private String id;
    /**
     * Count is sent as text.
     */
    private String count;

    public SubmitOrder(String id, String count) {
        this.id = id;
        this.count = count;
    }
}
