package com.drarotra.crazycoin;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.drarotra.crazycoin";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.0.34.0";
    public static final int VERSION_CODE = 1003400;
}
