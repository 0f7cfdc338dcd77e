package com.dalvono.swallow.core.models.omron;

import com.dalvono.swallow.core.common.util.Bytes;

import java.math.BigDecimal;

/**
 * A GATT Blood Pressure Measurement / Intermediate Cuff Pressure record, written from its callers
 * (OmronPacketParser builds it from the notified bytes; the Omron receiver reads systolic,
 * diastolic, mean arterial pressure and pulse rate). Layout: flags at byte 0 (bit 0 kPa, bit 1
 * time stamp, bit 2 pulse rate), three SFLOATs at 1, 3, 5, then the optional 7-byte time stamp and
 * the optional pulse-rate SFLOAT. A field the flags mark absent is null.
 */
public final class BloodPressureMeasurement {
    private final boolean kPa;
    private final BigDecimal systolic;
    private final BigDecimal diastolic;
    private final BigDecimal meanArterialPressure;
    private final String dateTime;
    private final BigDecimal pulseRate;

    public BloodPressureMeasurement(byte[] data) {
        Bytes bytes = Bytes.INSTANCE;
        int flags = data[0] & 0xFF;
        this.kPa = (flags & 1) != 0;
        this.systolic = sfloat(data, 1);
        this.diastolic = sfloat(data, 3);
        this.meanArterialPressure = sfloat(data, 5);
        int i = 7;
        if ((flags & 2) != 0) {
            this.dateTime = bytes.parse7BytesAsDateString(data, i, true);
            i += 7;
        } else {
            this.dateTime = null;
        }
        this.pulseRate = (flags & 4) != 0 ? sfloat(data, i) : null;
    }

    static BigDecimal sfloat(byte[] data, int offset) {
        Float value = Bytes.INSTANCE.parse2BytesAsSFloat(data, offset, true);
        return value == null || value.isNaN() || value.isInfinite() ? null : new BigDecimal(value.toString());
    }

    public BigDecimal getSystolic() {
        return systolic;
    }

    public BigDecimal getDiastolic() {
        return diastolic;
    }

    public BigDecimal getMeanArterialPressure() {
        return meanArterialPressure;
    }

    public BigDecimal getPulseRate() {
        return pulseRate;
    }

    @Override
    public String toString() {
        return "BloodPressureMeasurement{systolic=" + systolic + ", diastolic=" + diastolic + ", map="
                + meanArterialPressure + ", pulseRate=" + pulseRate + ", unit=" + (kPa ? "kPa" : "mmHg")
                + ", dateTime=" + dateTime + '}';
    }
}
