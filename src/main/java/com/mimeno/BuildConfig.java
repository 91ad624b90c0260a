package com.mimeno;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
