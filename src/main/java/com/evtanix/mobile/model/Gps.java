/*
 * Holds a latitude and longitude as text. It has setters so the current location can be filled in
 * before it is sent to the page.
 */
package com.evtanix.mobile.model;

/**
 * 当前位置，传给页面的currentPosition
 */
public class Gps {

    //纬度
    private String latitude;
    //经度
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
