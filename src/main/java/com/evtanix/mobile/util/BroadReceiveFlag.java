package com.evtanix.mobile.util;

/**
 * Broadcast action of BaseActivity's receiver and the values of its "flag" extra.
 */
public class BroadReceiveFlag {

    public static final String BASE_ACTIVITY = "com.evtanix.mobile.BASE_ACTIVITY";
    /**
     * Values of the "flag" extra. The sender and the receiver must use exactly these strings.
     */
    public static final String MAIN_ACTIVITY = "MAIN_ACTIVITY";
    public static final String SELECT_TIME = "SELECT_TIME";
}
