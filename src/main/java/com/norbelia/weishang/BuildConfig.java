package com.norbelia.weishang;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norbelia.weishang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "011011";
  public static final int VERSION_CODE = 82;
  public static final String VERSION_NAME = "4.8.1";
}
