package com.oblera.spt.tracking.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.oblera.spt.tracking.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "playservices_8_4_0";
  public static final int VERSION_CODE = 1012199;
  public static final String VERSION_NAME = "1.1.21_playservices_8_4_0";
}
