/*
 * Builds the data text for ParameterDataLog as "E: <system exception mask>, P: [<items>]". Each
 * parameter is formatted by ParameterItemFormatter.
 */
package com.dalvono.swallow.core.models.communication.log;

import kotlin.collections.CollectionsKt;

import com.dalvono.swallow.core.common.util.ExceptionMaskUtil;

import app.event2.ParameterDataEvent;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ParameterDataSupplier extends Lambda<String> implements Function0<String> {
    /**
     * Kept until the first invoke, so the text shows the event's contents at that moment rather
     * than at construction.
     */
    public final ParameterDataEvent $event;

    public ParameterDataSupplier(ParameterDataEvent event) {
        super(0);
        this.$event = event;
    }

    @Override
    public final String invoke() {
        // A limit of -1 means no truncation, so every parameter is listed and the "..." marker is
        // never used.
        return new StringBuilder().append("E: ").append(ExceptionMaskUtil.INSTANCE.convertSystemExceptionToMask(this.$event.parameterIds)).append(", P: ").append(CollectionsKt.joinToString(this.$event.parameters, ", ", "[", "]", -1, "...", ParameterItemFormatter.INSTANCE)).toString();
    }
}
