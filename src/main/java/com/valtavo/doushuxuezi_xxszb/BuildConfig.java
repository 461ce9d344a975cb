package com.valtavo.doushuxuezi_xxszb;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valtavo.doushuxuezi_xxszb";
  public static final String BUILD_TYPE = "release";
  // Fields from default config.
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "6.1.0";
}
