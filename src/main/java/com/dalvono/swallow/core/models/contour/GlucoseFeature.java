/*
 * Decodes a feature field into the set of SupportedFlag values whose bits are set. The constructor
 * reads an int at offset 0 through Bytes.parse2BytesAsInt. SupportedFlag's Companion.parse then
 * tests each flag's single-bit value against that int and collects the matches into an EnumSet.
 * The set is fixed after construction, exposed by getSupportedFlags and printed by toString.
 */
package com.dalvono.swallow.core.models.contour;


import com.dalvono.swallow.core.common.util.Bytes;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GlucoseFeature {
    private final EnumSet<SupportedFlag> supportedFlags;

    public enum SupportedFlag {
        LowBatteryDetectionDuringMeasurement(1),
        SensorMalfunctionDetection(2),
        SensorSampleSize(4),
        SensorStripInsertionErrorDetection(8),
        SensorStripTypeErrorDetection(16),
        SensorResultHighLowDetection(32),
        SensorTemperatureHighLowDetection(64),
        SensorReadInterruptDetection(128),
        GeneralDeviceFault(256),
        TimeFault(512),
        MultipleBond(1024);

        private final int mValue;
        public static final SupportedFlag.Companion Companion = new SupportedFlag.Companion(null);

        private SupportedFlag(int value) {
            this.mValue = value;
        }

        /**
         * Each value is a single bit, so this is true when that bit is set in i, whatever the
         * other bits hold.
         */
        private final boolean contains(int i) {
            return (i & this.mValue) == this.mValue;
        }

        public static final class Companion {
            private Companion() {
            }

            /**
             * Walks the constants in declaration order and keeps each one whose bit is set. For
             * example, 0x0003 gives LowBatteryDetectionDuringMeasurement and
             * SensorMalfunctionDetection, 0 gives an empty set, and bits above 1024 are ignored.
             */
            public final EnumSet<SupportedFlag> parse(int i) {
                SupportedFlag[] flags = SupportedFlag.values();
                Collection arrayList = new ArrayList();
                for (SupportedFlag supportedFlag : flags) {
                    if (!supportedFlag.contains(i)) {
                        supportedFlag = null;
                    }
                    if (supportedFlag != null) {
                        arrayList.add(supportedFlag);
                    }
                }
                EnumSet<SupportedFlag> noneOf = EnumSet.noneOf(SupportedFlag.class);
                noneOf.addAll(arrayList);
                return noneOf;
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    public GlucoseFeature(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.supportedFlags = SupportedFlag.Companion.parse(Bytes.INSTANCE.parse2BytesAsInt(data, 0, true));
    }

    public final EnumSet<SupportedFlag> getSupportedFlags() {
        return this.supportedFlags;
    }

    @Override
    public String toString() {
        // Prints the set with its own toString; a value of 512, for example, gives
        // GlucoseFeature{mSupportedFlags=[TimeFault]}.
        StringBuilder builder = new StringBuilder("GlucoseFeature{mSupportedFlags=");
        builder.append(this.supportedFlags);
        builder.append('}');
        return builder.toString();
    }
}
