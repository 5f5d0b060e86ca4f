package com.simple.ads_pro;

/**
 * Key names under which TinyDB keeps the ads module's values, and the Audience Network test device.
 */
public class AppClass {
    public static String APPVERSION = "APPVERSION";
    public static String DATAOBJECT = "DATAOBJECT";
    public static String TESTDEVICEID = "TESTDEVICEID";
}
