package com.test.a7fon;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "oled.pelvaFen";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 319;
  public static final String VERSION_NAME = "5.6.02";
}
