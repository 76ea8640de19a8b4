/*
 * Enum with one constant, OK, whose name is compared with a response's status text.
 */
package com.evtanix.mobile.model;

/**
 * 服务器返回的状态，toString()即返回的status
 */
public enum HttpsWay {
    OK
}
