package com.dalvono.swallow.core.models.omron;

import java.math.BigDecimal;
import java.util.EnumSet;

/**
 * The Omron weight-scale measurement on the vendor characteristic (MedicalGattUuids
 * CUSTOM_SERVICE_TWO), written from its callers: OmronPacketParser reads its uint16 flags for
 * {@link Flag#MultiplePacketMeasurement} and joins two packets exactly as for body composition; the
 * Omron receiver reads the weight and its unit. The callers treat it like the Body Composition
 * record, so this reading uses that record's layout (see BodyCompositionMeasurement).
 */
public final class OmronMeasurementWS {
    private final BodyCompositionMeasurement record;

    public enum Flag {
        MeasurementUnitsImperial(1), TimeStampPresent(1 << 1), UserIdPresent(1 << 2),
        WeightPresent(1 << 10), HeightPresent(1 << 11), MultiplePacketMeasurement(1 << 12);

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

    public OmronMeasurementWS(byte[] data) {
        this.record = new BodyCompositionMeasurement(data);
    }

    /** A measurement sent in two packets. */
    public OmronMeasurementWS(byte[] first, byte[] second) {
        this.record = new BodyCompositionMeasurement(first, second);
    }

    public BigDecimal getWeight() {
        return record.getWeight();
    }

    public String getWeightUnit() {
        return record.getWeightUnit();
    }

    @Override
    public String toString() {
        return "OmronMeasurementWS" + record.toString().substring("BodyCompositionMeasurement".length());
    }
}
