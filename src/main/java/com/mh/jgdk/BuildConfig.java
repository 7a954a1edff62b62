package com.mh.jgdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mh.jgdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mh";
  public static final int VERSION_CODE = 105;
  public static final String VERSION_NAME = "1.1.105";
}
