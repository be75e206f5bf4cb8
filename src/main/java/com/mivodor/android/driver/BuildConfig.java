package com.mivodor.android.driver;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mivodor.android.driver";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "2.1.0";
  // Fields from build type: release
  public static final String ROLE = "driver";
  // The system property "driver.server" points the app at another server (this machine, for runs and tests).
  public static final String BASE_URL = System.getProperty("driver.server", "http://203.0.113.10:4000") + "/api/v1/";
  public static final String BASE_URL_SOCKET = System.getProperty("driver.server", "http://203.0.113.10:4000");
}
