package com.dalvono.merlin.consumer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
