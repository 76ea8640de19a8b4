/*
 * Serializable carrier of the server's version string, passed as an intent extra. The fixed
 * serialVersionUID keeps serialized copies readable as long as the field layout stays compatible.
 */
package com.evtanix.mobile.updateversion;

import java.io.Serializable;

/**
 * 服务器上的版本信息，作为"resVersion"传给UpdateVersionActivity
 */
public class ResVersion implements Serializable {

    private static final long serialVersionUID = 1L;

    //服务器上的版本号，与verCode(versionName)按字符串比较
    private String currentVersion;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }
}
