package com.dalvono.swallow.core.ui;

import di.NamedQualifier;

public final class SwallowCoreKt {
    /**
     * A single shared instance, so every lookup uses the same "AppService" qualifier.
     */
    private static final NamedQualifier appServiceQualifier = new NamedQualifier("AppService");

    public static final NamedQualifier getAppServiceQualifier() {
        return appServiceQualifier;
    }
}
