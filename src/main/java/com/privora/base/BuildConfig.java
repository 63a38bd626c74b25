package com.privora.base;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.allara.logistics";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final boolean IS_CATCH_BUG = true;
    public static final String LIBRARY_PACKAGE_NAME = "com.privora.base";
    public static final String QI_YU_URL = "https://support.example/";
    public static final String SERVER_API_URL = "https://api.example/";
    public static final int VERSION_CODE = 1150;
    public static final String VERSION_NAME = "1.1.5.0";
}
