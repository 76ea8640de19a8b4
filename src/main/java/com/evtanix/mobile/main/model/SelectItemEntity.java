package com.evtanix.mobile.main.model;

/**
 * One time slot of a SelectEntity date: value and label.
 */
public class SelectItemEntity {
    private String value;
    private String valueName;

    public String getValue() {
        return value;
    }

    public String getValueName() {
        // Label shown in the picker; value is the id returned to the page.
        return valueName;
    }
}
