/*
 * Holds one saved delivery address with its owner, consignee, phone and default flag. Every field
 * is text and is read only through a getter.
 */
package com.evtanix.mobile.adress.model;

/**
 * One address of getAddressList. isDefault "1" is drawn as the selected one.
 */
public class UserAddress {
    private String addressId;
    private String userId;
    private String consignee;
    private String phone;
    private String address;
    /**
     * The default flag is kept as a string, so a check for the default address must compare text,
     * not a number or boolean.
     */
    private String isDefault;

    public String getAddressId() {
        return addressId;
    }

    public String getUserId() {
        return userId;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getIsDefault() {
        return isDefault;
    }
}
