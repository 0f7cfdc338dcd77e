/*
 * Maps each of the four DeviceInfo subtypes to the data-type label shown in ContourLogs' styled
 * text. Any other subtype throws NoWhenBranchMatchedException. ContourLogs reads it lazily, so it
 * first runs when getMessageText is called.
 */
package com.dalvono.swallow.core.models.communication.log;

import com.dalvono.swallow.core.models.communication.event.ContourEvent.DeviceInfo;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ContourLogsDataType extends Lambda<String> implements Function0<String> {
    public final DeviceInfo event;

    public ContourLogsDataType(DeviceInfo event) {
        super(0);
        this.event = event;
    }

    @Override
    public final String invoke() {
        String type;
        if (this.event instanceof DeviceInfo.ModelNumber) {
            type = "MODEL_NUMBER";
        } else if (this.event instanceof DeviceInfo.SerialNumber) {
            type = "SERIAL_NUMBER";
        } else if (this.event instanceof DeviceInfo.Firmware) {
            type = "FIRMWARE";
        } else {
            // This throw surfaces from getMessageText, after the ContourLogs constructor has
            // already succeeded.
            if (!(this.event instanceof DeviceInfo.ManufacturerName)) {
                throw new NoWhenBranchMatchedException();
            }

            type = "MANUFACTURER_NAME";
        }

        return type;
    }
}
