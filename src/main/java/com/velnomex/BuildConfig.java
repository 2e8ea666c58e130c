package com.velnomex;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
