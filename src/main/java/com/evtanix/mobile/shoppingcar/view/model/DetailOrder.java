/*
 * One cart line. The name, price, image path and picked count are stored as text, and only the
 * count can change after construction, through setSelected_number.
 */
package com.evtanix.mobile.shoppingcar.view.model;

import java.io.Serializable;

/**
 * One line of the cart: name, unit price, image path, picked count (all text) and the item id.
 */
public class DetailOrder implements Serializable {
    private String foodName;
    private String price;
    private String foodURL;
    private String selected_number;
    private long id;

    public DetailOrder(String foodName, String price, String foodURL, String selected_number, long id) {
        this.foodName = foodName;
        this.price = price;
        this.foodURL = foodURL;
        this.selected_number = selected_number;
        this.id = id;
    }

    public String getFoodName() {
        return foodName;
    }

    public String getPrice() {
        return price;
    }

    public String getFoodURL() {
        return foodURL;
    }

    /**
     * The count is text, so callers must parse it before doing arithmetic. For example, "2" must
     * become 2 before one is added.
     */
    public String getSelected_number() {
        return selected_number;
    }

    public void setSelected_number(String selected_number) {
        this.selected_number = selected_number;
    }

    /**
     * The id is the only numeric field. Callers that need it as text must convert it.
     */
    public long getId() {
        return id;
    }
}
