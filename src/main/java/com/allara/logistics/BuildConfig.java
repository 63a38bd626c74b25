package com.allara.logistics;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.allara.logistics";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tencent";
  public static final int VERSION_CODE = 1150;
  public static final String VERSION_NAME = "1.1.5.0";
  // Field from build type: release
  public static final boolean IS_CATCH_BUG = true;
  public static final String QI_YU_URL = "https://kefu-test.example/";
}
