package org.drabedor.i2clib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "org.drabedor.i2clib";
  public static final String BUILD_TYPE = "release";
}
