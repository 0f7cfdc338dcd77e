/*
 * Maps each DeviceInfo subtype to a title ending in _INFO; for example, a SerialNumber event
 * becomes SERIAL_NUMBER_INFO. ContourLogs reads it while building its plain message, so it runs
 * during that constructor.
 */
package com.dalvono.swallow.core.models.communication.log;

import com.dalvono.swallow.core.models.communication.event.ContourEvent.DeviceInfo;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ContourLogsTitle extends Lambda<String> implements Function0<String> {
    public final DeviceInfo event;

    public ContourLogsTitle(DeviceInfo event) {
        super(0);
        this.event = event;
    }

    @Override
    public final String invoke() {
        String title;
        if (this.event instanceof DeviceInfo.ModelNumber) {
            title = "MODEL_NUMBER_" + "INFO";
        } else if (this.event instanceof DeviceInfo.SerialNumber) {
            title = "SERIAL_NUMBER_" + "INFO";
        } else if (this.event instanceof DeviceInfo.Firmware) {
            title = "FIRMWARE_" + "INFO";
        } else {
            // A subtype not listed throws NoWhenBranchMatchedException here, which propagates out
            // of the ContourLogs constructor.
            if (!(this.event instanceof DeviceInfo.ManufacturerName)) {
                throw new NoWhenBranchMatchedException();
            }

            title = "MANUFACTURER_NAME_" + "INFO";
        }

        return title;
    }
}
