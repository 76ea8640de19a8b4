package com.evtanix.mobile.main.model;

import java.util.List;

/**
 * One date of the page's time picker (value, label) with its time slots; also used alone for the
 * chosen slot handed back to the page.
 */
public class SelectEntity {
    private String value;
    private String valueName;
    /**
     * Left null when the entity carries only a chosen slot.
     */
    private List<SelectItemEntity> list;

    public String getValue() {
        return value;
    }

    /**
     * Setters exist to build the chosen date and slot handed back to the page.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public List<SelectItemEntity> getList() {
        return list;
    }
}
