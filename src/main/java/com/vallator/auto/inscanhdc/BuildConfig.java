package com.vallator.auto.inscanhdc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vallator.auto.inscanhdc";
  public static final String BUILD_TYPE = "release";
  // Fields from default config.
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "3.1";
}
