/*
 * Parses one glucose measurement record from a byte array into typed fields. Byte 0 holds flags,
 * decoded by Flag.Companion.parse, and these decide which optional fields follow the fixed header
 * of sequence number and seven-byte date. The constructor advances a running index past each field
 * that is present, so the later fields are read from the right offset. Nested enums turn raw
 * values into named constants: Type and Location by key lookup in a map, Flag and
 * SensorStatusAnnunciation by bit tests. Unit is picked from the units flag. Every field is
 * assigned once in the constructor and only read afterwards.
 */
package com.dalvono.swallow.core.models.contour;

import kotlin.collections.MapsKt;

import com.dalvono.swallow.core.common.util.Bytes;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GlucoseMeasurement {
    /**
     * Scaled value, not the raw SFLOAT. It is null whenever unit, type and location are null.
     */
    private final Float concentration;
    private final boolean contextInformationFollows;
    private final Date date;
    private final Location location;
    /**
     * Wall-clock time at which this object was built, not a value taken from the record.
     */
    private final long measurementReceivedTime;
    private final int sequenceNumber;
    /**
     * Never null: an empty set when the status flag is absent.
     */
    private final EnumSet<SensorStatusAnnunciation> sensorStatusAnnunciations;
    private final Type type;
    private final Unit unit;

    public enum Flag {
        TimeOffsetPresent(1),
        GlucoseConcentrationTypeAndSampleLocationPresent(2),
        GlucoseConcentrationUnits(4),
        SensorStatusAnnunciationPresent(8),
        ContextInformationFollows(16);

        private final int mValue;
        public static final Flag.Companion Companion = new Flag.Companion(null);

        private Flag(int value) {
            this.mValue = value;
        }

        /**
         * Flag values are single bits, so this tests whether that bit is set in i.
         */
        public final boolean contains(int i) {
            return (i & this.mValue) == this.mValue;
        }

        public static final class Companion {
            private Companion() {
            }

            /**
             * Same bit-by-bit walk as the other parse methods. For example, 0x13 gives
             * TimeOffsetPresent, GlucoseConcentrationTypeAndSampleLocationPresent and
             * ContextInformationFollows.
             */
            public final EnumSet<Flag> parse(int i) {
                Flag[] flags = Flag.values();
                Collection arrayList = new ArrayList();
                for (Flag flag : flags) {
                    if (!flag.contains(i)) {
                        flag = null;
                    }
                    if (flag != null) {
                        arrayList.add(flag);
                    }
                }
                EnumSet<Flag> noneOf = EnumSet.noneOf(Flag.class);
                noneOf.addAll(arrayList);
                return noneOf;
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    public enum Location {
        ReservedForFutureUse(0, "Reserved for future use"),
        Finger(1, "Finger"),
        AlternateSiteTest(2, "Alternate Site Test (AST)"),
        Earlobe(3, "Earlobe"),
        ControlSolution(4, "Control solution"),
        NotAvailable(15, "Sample Location value not available");

        /**
         * Maps each key to its constant so that get can resolve a raw nibble in one step.
         */
        private static final Map<Integer, Location> lookUpMap;
        private final int key;
        private final String stringRep;
        public static final Companion Companion = new Companion(null);

        static {
            Location[] locations = values();
            // mapCapacity sizes the map for the number of constants, and the result is then raised
            // to at least 16.
            int capacity = MapsKt.mapCapacity(locations.length);
            if (capacity < 16) {
                capacity = 16;
            }
            Map<Integer, Location> linkedHashMap = new LinkedHashMap<>(capacity);
            for (Location location : locations) {
                linkedHashMap.put(location.key, location);
            }
            lookUpMap = linkedHashMap;
        }

        private Location(int key, String stringRep) {
            this.key = key;
            this.stringRep = stringRep;
        }

        public final int getKey() {
            return this.key;
        }

        public final String getStringRep() {
            return this.stringRep;
        }

        public static final class Companion {
            private Companion() {
            }

            /**
             * Returns null for any key not listed, such as 5 through 14. The constructor replaces
             * that null with NotAvailable.
             */
            public final Location get(int key) {
                return Location.lookUpMap.get(Integer.valueOf(key));
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    public enum SensorStatusAnnunciation {
        DeviceBatteryLowAtTimeOfMeasurement(1, "Device battery low at time of measurement"),
        SensorMalfunctionAtTimeOfMeasurement(2, "Sensor malfunction or faulting at time of measurement"),
        SampleSizeForBloodOrControlSolutionInsufficientAtTimeOfMeasurement(4, "Sample size for blood or control solution insufficient at time of measurement"),
        StripInsertionError(8, "Strip insertion error"),
        StripTypeIncorrectForDevice(16, "Strip type incorrect for device"),
        SensorResultHigherThanTheDeviceCanProcess(32, "Sensor result higher than the device can process"),
        SensorResultLowerThanTheDeviceCanProcess(64, "Sensor result lower than the device can process"),
        SensorTemperatureTooHighForValidTestResultAtTimeOfMeasurement(128, "Sensor temperature too high for valid test/result at time of measurement"),
        SensorTemperatureTooLowForValidTestResultAtTimeOfMeasurement(256, "Sensor temperature too low for valid test/result at time of measurement"),
        SensorReadInterruptedBecauseStripWasPulledTooSoonAtTimeOfMeasurement(512, "Sensor read interrupted because strip was pulled too soon at time of measurement"),
        GeneralDeviceFaultHasOccurredInTheSensor(1024, "General device fault has occurred in the sensor"),
        TimeFaultHasOccurredInTheSensorAndTimeMayBeInaccurate(2048, "Time fault has occurred in the sensor and time may be inaccurate");

        public static final Companion Companion = new Companion(null);
        private final int mValue;
        private final String stringRep;

        private SensorStatusAnnunciation(int value, String stringRep) {
            this.mValue = value;
            this.stringRep = stringRep;
        }

        /**
         * Each value is one bit, so this is true when that bit is set in i.
         */
        public final boolean contains(int i) {
            return (i & this.mValue) == this.mValue;
        }

        public final String getStringRep() {
            return this.stringRep;
        }

        public static final class Companion {
            private Companion() {
            }

            /**
             * For example, 0x0060 gives SensorResultHigherThanTheDeviceCanProcess and
             * SensorResultLowerThanTheDeviceCanProcess. Bits above 2048 are ignored, and 0 gives
             * an empty set.
             */
            public final EnumSet<SensorStatusAnnunciation> parse(int i) {
                SensorStatusAnnunciation[] values = SensorStatusAnnunciation.values();
                Collection arrayList = new ArrayList();
                for (SensorStatusAnnunciation sensorStatusAnnunciation : values) {
                    if (!sensorStatusAnnunciation.contains(i)) {
                        sensorStatusAnnunciation = null;
                    }
                    if (sensorStatusAnnunciation != null) {
                        arrayList.add(sensorStatusAnnunciation);
                    }
                }
                EnumSet<SensorStatusAnnunciation> noneOf = EnumSet.noneOf(SensorStatusAnnunciation.class);
                noneOf.addAll(arrayList);
                return noneOf;
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    public enum Type {
        ReservedForFutureUse(0, "Reserved for future use"),
        CapillaryWholeBlood(1, "Capillary Whole blood"),
        CapillaryPlasma(2, "Capillary Plasma"),
        VenousWholeBlood(3, "Venous Whole blood"),
        VenousPlasma(4, "Venous Plasma"),
        ArterialWholeBlood(5, "Arterial Whole blood"),
        ArterialPlasma(6, "Arterial Plasma"),
        UndeterminedWholeBlood(7, "Undetermined Whole blood"),
        UndeterminedPlasma(8, "Undetermined Plasma"),
        InterstitialFluid(9, "Interstitial Fluid (ISF)"),
        ControlSolution(10, "Control Solution");

        /**
         * Built the same way as Location's lookUpMap, keyed by the numbers 0 to 10.
         */
        private static final Map<Integer, Type> lookUpMap;
        private final int key;
        private final String stringRep;
        public static final Companion Companion = new Companion(null);

        static {
            Type[] types = values();
            int capacity = MapsKt.mapCapacity(types.length);
            if (capacity < 16) {
                capacity = 16;
            }
            Map<Integer, Type> linkedHashMap = new LinkedHashMap<>(capacity);
            for (Type type : types) {
                linkedHashMap.put(type.key, type);
            }
            lookUpMap = linkedHashMap;
        }

        private Type(int key, String stringRep) {
            this.key = key;
            this.stringRep = stringRep;
        }

        public final int getKey() {
            return this.key;
        }

        public final String getStringRep() {
            return this.stringRep;
        }

        public static final class Companion {
            private Companion() {
            }

            /**
             * Returns null for any key not listed, such as 11. The constructor replaces that null
             * with ReservedForFutureUse.
             */
            public final Type get(int key) {
                return Type.lookUpMap.get(Integer.valueOf(key));
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    public enum Unit {
        mg_dL((byte) 0, "mg/dL"),
        mmol_l((byte) 1, "mmol/L");

        private final byte byteValue;
        private final String stringRep;

        private Unit(byte byteValue, String stringRep) {
            this.byteValue = byteValue;
            this.stringRep = stringRep;
        }

        public final byte getByteValue() {
            return this.byteValue;
        }

        public final String getStringRep() {
            return this.stringRep;
        }
    }

    public GlucoseMeasurement(byte[] data) {
        EnumSet<SensorStatusAnnunciation> enumSet;
        Unit unit;
        Intrinsics.checkNotNullParameter(data, "data");
        // data[0] is widened to int. The five flags occupy bits 0 to 4, so sign extension of the
        // byte cannot set or clear any of them.
        EnumSet<Flag> flags = Flag.Companion.parse(data[0]);
        this.measurementReceivedTime = System.currentTimeMillis();
        // Only recorded: this class reads no context data after the measurement.
        this.contextInformationFollows = flags.contains(Flag.ContextInformationFollows);
        Bytes bytes = Bytes.INSTANCE;
        // The sequence number comes from bytes 1 and 2 and the date from bytes 3 to 9, so the
        // first optional field starts at index 10.
        this.sequenceNumber = bytes.parse2BytesAsInt(data, 1, true);
        Date measurementDate = bytes.parse7BytesAsDate(data, 3, true);
        int index = 10;
        if (flags.contains(Flag.TimeOffsetPresent)) {
            // time offset is given in minutes
            int timeOffsetMinutes = bytes.parse2BytesAsInt(data, 10, true);
            // If the base date was not decoded it stays null, but the offset bytes are still
            // skipped. An offset of 30 adds 30 × 60 × 1000 = 1,800,000 ms.
            if (measurementDate != null) {
                measurementDate = new Date(measurementDate.getTime() + ((long) ((timeOffsetMinutes * 60) * 1000)));
            } else {
                measurementDate = null;
            }
            // The offset takes bytes 10 and 11, so later fields move up by two.
            index = 12;
        }
        this.date = measurementDate;
        if (flags.contains(Flag.GlucoseConcentrationTypeAndSampleLocationPresent)) {
            // The units bit is consulted only inside this branch: set gives mmol/L, clear gives
            // mg/dL.
            if (flags.contains(Flag.GlucoseConcentrationUnits)) {
                unit = Unit.mmol_l;
            } else {
                unit = Unit.mg_dL;
            }
            this.unit = unit;
            float floatValue = bytes.parse2BytesAsSFloat(data, index, true).floatValue();
            // The multiplier depends on the unit. A parsed value of 0.005 becomes 5.0 for mmol/L;
            // the same value becomes 500.0 for mg/dL.
            this.concentration = floatValue * (unit == Unit.mmol_l ? (float) 1000 : 100000);
            // The concentration takes two bytes. The single byte after it holds both type and
            // location.
            index += 2;
            // type and location share one byte: type in the lower nibble, location in the upper
            Type type = Type.Companion.get(bytes.getLowerNibble(data[index]));
            // An unlisted key, such as a lower nibble of 12, becomes ReservedForFutureUse rather
            // than null.
            this.type = type == null ? Type.ReservedForFutureUse : type;
            Location location = Location.Companion.get(bytes.getUpperNibble(data[index]));
            // Any unlisted upper nibble, such as 7, becomes NotAvailable.
            this.location = location == null ? Location.NotAvailable : location;
            index++;
        } else {
            // All four fields are null together, so checking any one of them tells whether the
            // concentration block was present.
            this.unit = null;
            this.concentration = null;
            this.location = null;
            this.type = null;
        }
        // The status word is read at index, which already reflects whether the offset and
        // concentration fields were present.
        if (flags.contains(Flag.SensorStatusAnnunciationPresent)) {
            // With every optional field present the status word starts at 15, with only the
            // concentration block at 13, with only the offset at 12, and with neither at 10.
            enumSet = SensorStatusAnnunciation.Companion.parse(bytes.parse2BytesAsInt(data, index, true));
        } else {
            // Empty rather than null, so getSensorStatusAnnunciations never returns null.
            EnumSet<SensorStatusAnnunciation> noneOf = EnumSet.noneOf(SensorStatusAnnunciation.class);
            Intrinsics.checkNotNullExpressionValue(noneOf, "{\n            EnumSet.no\u2026on::class.java)\n        }");
            enumSet = noneOf;
        }
        this.sensorStatusAnnunciations = enumSet;
    }

    public final Float getConcentration() {
        return this.concentration;
    }

    public final boolean getContextInformationFollows() {
        return this.contextInformationFollows;
    }

    public final Date getDate() {
        return this.date;
    }

    /**
     * Uses the pattern yyyy-MM-dd HH:mm:ss with Locale.US and the default time zone, and builds a
     * new formatter on each call. Returns null when no date was decoded.
     */
    public final String getDateAsString() {
        String str;
        Date date2 = this.date;
        if (date2 != null) {
            str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date2);
        } else {
            str = null;
        }
        return str;
    }

    public final Location getLocation() {
        return this.location;
    }

    public final long getMeasurementReceivedTime() {
        return this.measurementReceivedTime;
    }

    public final EnumSet<SensorStatusAnnunciation> getSensorStatusAnnunciations() {
        return this.sensorStatusAnnunciations;
    }

    public final int getSequenceNumber() {
        return this.sequenceNumber;
    }

    public final Type getType() {
        return this.type;
    }

    public final Unit getUnit() {
        return this.unit;
    }
}
