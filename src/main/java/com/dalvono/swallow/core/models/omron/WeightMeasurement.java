package com.dalvono.swallow.core.models.omron;

import java.math.BigDecimal;

/**
 * The GATT Weight Measurement record (0x2A9D), written from its callers (the Omron receiver reads
 * the weight). Flags at byte 0 (bit 0 imperial), weight as uint16 at 1..2 in steps of 0.005 kg
 * (SI) or 0.01 lb (imperial).
 */
public final class WeightMeasurement {
    private final BigDecimal weight;
    private final String weightUnit;

    public WeightMeasurement(byte[] data) {
        boolean imperial = (data[0] & 1) != 0;
        int raw = (data[1] & 0xFF) | (data[2] & 0xFF) << 8;
        this.weight = BodyCompositionMeasurement.mass(raw, imperial);
        this.weightUnit = imperial ? "lb" : "kg";
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    @Override
    public String toString() {
        return "WeightMeasurement{weight=" + weight + ' ' + weightUnit + '}';
    }
}
