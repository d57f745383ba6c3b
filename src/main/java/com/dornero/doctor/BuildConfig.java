package com.dornero.doctor;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "pl.znanylekarz.lekarz";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "polish";
    public static final int VERSION_CODE = 2003075;
    public static final String VERSION_NAME = "2.3.75";

    public static final String token = "";
    public static final String ssoClientId = "YOUR_SSO_CLIENT_ID";
    public static final String ssoClientSecret = "YOUR_SSO_CLIENT_SECRET";
    public static final boolean EnableSms = true;
    public static final boolean TestMode = false;
}
