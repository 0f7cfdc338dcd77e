/*
 * Formats one AlertConfig for the parameter list as "{ ID: <sensor name>, V: <minValue>, C:
 * <maxValue>, E: <alert mask> }". It is shared as a single INSTANCE.
 */
package com.dalvono.swallow.core.models.communication.log;

import com.dalvono.swallow.core.common.util.ExceptionMaskUtil;

import data.AlertConfig;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class ParameterItemFormatter extends Lambda<CharSequence> implements Function1<AlertConfig, CharSequence> {
    public static final ParameterItemFormatter INSTANCE = new ParameterItemFormatter();

    public ParameterItemFormatter() {
        super(1);
    }

    @Override
    public final CharSequence invoke(AlertConfig parameter) {
        // V carries minValue and C carries maxValue. E is the mask that ExceptionMaskUtil derives
        // from the active alerts.
        return new StringBuilder().append("{ ID: ").append(parameter.sensorInfo.name()).append(", V: ").append(parameter.minValue).append(", C: ").append(parameter.maxValue).append(", E: ").append(ExceptionMaskUtil.INSTANCE.convertParameterExceptionToMask(parameter.getActiveAlerts())).append(" }").toString();
    }
}
