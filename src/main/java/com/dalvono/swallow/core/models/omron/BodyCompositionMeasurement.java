package com.dalvono.swallow.core.models.omron;

import java.math.BigDecimal;
import java.util.EnumSet;

/**
 * The GATT Body Composition Measurement record (0x2A9C), written from its callers: OmronPacketParser
 * parses the flags of each packet to see whether a second packet follows
 * ({@link Flag#MultiplePacketMeasurement}) and then builds it from one or two packets; the Omron
 * receiver reads the weight and its unit. Layout: flags uint16, body fat uint16 (0.1 %), then the
 * fields the flags mark present, in flag order. A two-packet measurement carries flags and body fat
 * in each packet; the second packet fills in what the first lacked.
 */
public final class BodyCompositionMeasurement {
    private Float bodyFatPercentage;
    private String dateTime;
    private Integer userId;
    private BigDecimal weight;
    private BigDecimal height;
    private String weightUnit;

    public enum Flag {
        MeasurementUnitsImperial(1), TimeStampPresent(1 << 1), UserIdPresent(1 << 2),
        BasalMetabolismPresent(1 << 3), MusclePercentagePresent(1 << 4), MuscleMassPresent(1 << 5),
        FatFreeMassPresent(1 << 6), SoftLeanMassPresent(1 << 7), BodyWaterMassPresent(1 << 8),
        ImpedancePresent(1 << 9), WeightPresent(1 << 10), HeightPresent(1 << 11),
        MultiplePacketMeasurement(1 << 12);

        private final int mask;
        public static final Companion Companion = new Companion();

        Flag(int mask) {
            this.mask = mask;
        }

        public static final class Companion {
            private Companion() {
            }

            public EnumSet<Flag> parse(int value) {
                EnumSet<Flag> set = EnumSet.noneOf(Flag.class);
                for (Flag flag : values()) {
                    if ((value & flag.mask) == flag.mask) set.add(flag);
                }
                return set;
            }
        }
    }

    public BodyCompositionMeasurement(byte[] data) {
        parse(data);
    }

    /** A measurement sent in two packets. */
    public BodyCompositionMeasurement(byte[] first, byte[] second) {
        parse(first);
        parse(second);
    }

    private void parse(byte[] data) {
        int flags = u16(data, 0);
        boolean imperial = (flags & 1) != 0;
        if (weightUnit == null) weightUnit = imperial ? "lb" : "kg";
        if (bodyFatPercentage == null) bodyFatPercentage = u16(data, 2) / 10f;
        int i = 4;
        if ((flags & Flag.TimeStampPresent.mask) != 0) {
            if (dateTime == null) {
                dateTime = com.dalvono.swallow.core.common.util.Bytes.INSTANCE.parse7BytesAsDateString(data, i, true);
            }
            i += 7;
        }
        if ((flags & Flag.UserIdPresent.mask) != 0) {
            if (userId == null) userId = data[i] & 0xFF;
            i++;
        }
        // basal metabolism, muscle %, muscle mass, fat free mass, soft lean mass, body water mass,
        // impedance: two bytes each, not read by any caller
        for (int bit = 3; bit <= 9; bit++) {
            if ((flags & (1 << bit)) != 0) i += 2;
        }
        if ((flags & Flag.WeightPresent.mask) != 0) {
            if (weight == null) weight = mass(u16(data, i), imperial);
            i += 2;
        }
        if ((flags & Flag.HeightPresent.mask) != 0 && height == null) {
            // 0.001 m or 0.1 inch
            height = new BigDecimal(u16(data, i)).multiply(new BigDecimal(imperial ? "0.1" : "0.001"));
        }
    }

    static int u16(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
    }

    /** Mass steps: 0.005 kg (SI) or 0.01 lb (imperial). */
    static BigDecimal mass(int raw, boolean imperial) {
        return new BigDecimal(raw).multiply(new BigDecimal(imperial ? "0.01" : "0.005"));
    }

    public Float getBodyFatPercentage() {
        return bodyFatPercentage;
    }

    public String getDateTime() {
        return dateTime;
    }

    public Integer getUserId() {
        return userId;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public BigDecimal getHeight() {
        return height;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    @Override
    public String toString() {
        return "BodyCompositionMeasurement{weight=" + weight + ' ' + weightUnit + ", bodyFat="
                + bodyFatPercentage + ", height=" + height + ", userId=" + userId + ", dateTime=" + dateTime + '}';
    }
}
