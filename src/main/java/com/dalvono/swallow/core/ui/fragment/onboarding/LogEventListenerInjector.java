/*
 * Resolves the ServiceLogger from Koin on invoke, using the scope Koin's Android extension finds
 * for the stored ComponentCallbacks together with the stored qualifier and parameter supplier. The
 * finding fragment reaches it through a synchronized Lazy and logs Bluetooth, location and
 * scanning events to it under the device name.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import android.content.ComponentCallbacks;

import app.comm.ServiceLogger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;

public final class LogEventListenerInjector extends Lambda implements Function0 {
    public final ComponentCallbacks $this_inject;
    public final Qualifier $qualifier;

    public final Function0 $parameters;

    @Override
    public final Object invoke() {
        ComponentCallbacks $this$get = $this_inject;

        Qualifier qualifier = $qualifier;
        Function0 parameters = $parameters;

        return org.koin.android.ext.android.AndroidKoinScopeExtKt.getKoinScope($this$get).get(Reflection.getOrCreateKotlinClass(ServiceLogger.class), qualifier, parameters);
    }

    public LogEventListenerInjector(ComponentCallbacks $receiver, Qualifier qualifier, Function0 parameters) {
        super(0);

        $this_inject = $receiver;

        $qualifier = qualifier;

        $parameters = parameters;
    }
}
