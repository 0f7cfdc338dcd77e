/*
 * Holds a single Koin qualifier named "AppService". The getter returns that same instance on every
 * call.
 */
package com.dalvono.swallow.core.ui;

import org.koin.core.qualifier.StringQualifier;

public final class SwallowCoreKt {
    private static final StringQualifier appServiceQualifier = new StringQualifier("AppService");

    public static final StringQualifier getAppServiceQualifier() {
        return appServiceQualifier;
    }
}
