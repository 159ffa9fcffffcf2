package com.renlalio.dvir2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renlalio.dvir2";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.16-rc2";
  public static final int VERSION_CODE = 1001602;
}
