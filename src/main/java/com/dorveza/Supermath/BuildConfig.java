package com.dorveza.Supermath;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
