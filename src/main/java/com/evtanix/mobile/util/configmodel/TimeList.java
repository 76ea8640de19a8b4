package com.evtanix.mobile.util.configmodel;

import java.util.ArrayList;

/**
 * One pick-up time slot of the config: value is the slot's code (an order's distributionTime,
 * compared with ==), valueName its label such as "07:00-09:00".
 */
public class TimeList {
    private int value;
    private String valueName;

    /**
     * One list shared by every caller, replaced outright by the setter.
     */
    private static ArrayList<TimeList> timeList = new ArrayList<TimeList>();

    public static ArrayList<TimeList> getTimeList() {
        return timeList;
    }

    public static void setTimeList(ArrayList<TimeList> timeList) {
        TimeList.timeList = timeList;
    }

    /**
     * Matched against an order's distributionTime with ==.
     */
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }
}
