package com.rensavex;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
