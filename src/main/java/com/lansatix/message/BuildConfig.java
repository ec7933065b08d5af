package com.lansatix.message;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
