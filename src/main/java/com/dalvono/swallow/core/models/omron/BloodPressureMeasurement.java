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
    /** Names of the set Measurement Status bits (flags bit 4; after the optional user id, flags bit 3). */
    private final java.util.List<String> measurementStatus = new java.util.ArrayList<>();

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
        if ((flags & 4) != 0) i += 2;
        if ((flags & 8) != 0) i += 1;
        if ((flags & 16) != 0 && data.length >= i + 2) {
            int status = (data[i] & 0xFF) | (data[i + 1] & 0xFF) << 8;
            String[] names = {"BODY_MOVEMENT", "CUFF_TOO_LOOSE", "IRREGULAR_PULSE", "PULSE_RATE_HIGH", "PULSE_RATE_LOW", "IMPROPER_POSITION"};
            for (int bit = 0; bit < names.length; bit++) if ((status & (1 << bit)) != 0) measurementStatus.add(names[bit]);
        }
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

    public String getUnit() {
        return kPa ? "kPa" : "mmHg";
    }

    public java.util.List<String> getMeasurementStatus() {
        return measurementStatus;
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
