package com.jaldazo.clip4v.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
