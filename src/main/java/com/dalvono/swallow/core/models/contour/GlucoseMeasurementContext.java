/*
 * Decodes one glucose measurement context record from a byte array into immutable fields that may
 * be null. The constructor reads a flags byte at offset 0 and a sequence number at offsets 1 and
 * 2. It then moves a single cursor through the optional fields in a fixed order, reading each one
 * only when its flag bit is set and enough bytes remain. Nested enums turn one-byte codes into
 * named values through per-enum lookup maps, and the constructor substitutes a fallback constant
 * for codes they lack. Fields that were not read stay null, so callers must null-check every
 * getter except getSequenceNumber.
 */
package com.dalvono.swallow.core.models.contour;

import com.dalvono.swallow.core.common.util.Bytes;

import java.util.EnumSet;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Glucose measurement context record parsed from raw bytes.
 */
public final class GlucoseMeasurementContext {
    /**
     * Bit masks for the flags byte at offset 0.
     */
    public enum Flag {
        CarbohydrateIDAndCarbohydratePresent(1 << 0),
        MealPresent(1 << 1),
        TesterHealthPresent(1 << 2),
        ExerciseDurationAndExerciseIntensityPresent(1 << 3),
        MedicationIDAndMedicationPresent(1 << 4),
        MedicationValueUnits(1 << 5),
        HbA1cPresent(1 << 6),
        ExtendedFlagsPresent(1 << 7);

        private Flag(int value) {
            mValue = value;
        }

        public static final Companion Companion = new Companion();

        private final int mValue;
        /**
         * True when every bit of this flag's mask is also set in value; with single-bit masks this
         * is one bit test, e.g. mask 0x04 against 0x05 gives 0x04 == 0x04, so TesterHealthPresent
         * is included.
         */
        public final boolean contains(int value) {
            return mValue == (mValue & value);
        }

        /**
         * Companion object for Flag enum class
         */
        public static final class Companion {
            private Companion() { }

            /**
             * Collects each flag whose bit is set, so 0x03 yields
             * CarbohydrateIDAndCarbohydratePresent and MealPresent. A byte argument is
             * sign-extended, but that only sets bits above bit 7, which no mask covers, so 0x85
             * still gives bits 0, 2 and 7.
             */
            public final EnumSet<Flag> parse(int value) {
                EnumSet<Flag> set = EnumSet.noneOf(Flag.class);
                for (Flag flag : Flag.values()) {
                    if (flag.contains(value)) {
                        set.add(flag);
                    }
                }
                return set;
            }
        }
    }

    /**
     * Maps the one-byte carbohydrate ID to a name; codes not listed have no map entry, and the
     * constructor turns that into ReservedForFutureUse.
     */
    public enum CarbohydrateId {
        ReservedForFutureUse(0x00, "Reserved for future use"),
        Breakfast(0x01, "Breakfast"),
        Lunch(0x02, "Lunch"),
        Dinner(0x03, "Dinner"),
        Snack(0x04, "Snack"),
        Drink(0x05, "Drink"),
        Supper(0x06, "Supper"),
        Brunch(0x07, "Brunch");

        CarbohydrateId(int key, String stringRep) {
            this.key = key;
            this.stringRep = stringRep;
        }

        public static final Companion Companion = new Companion();
        public static final class Companion {
            private Companion () { }

            /**
             * Returns null for an unknown key. A byte argument widens with its sign, so raw bytes
             * 0x80 and above arrive as negative keys and are never found.
             */
            public final CarbohydrateId get(int key) {
                return lookUpMap.get(key);
            }
        }

        /**
         * Built once at class initialisation; Collectors.toMap throws on a duplicate key, so every
         * constant needs a distinct key.
         */
        private static final Map<Integer, CarbohydrateId> lookUpMap = Stream.of(values())
                .collect(Collectors.toMap(CarbohydrateId::getKey, Function.identity()));
        private final int key;
        private final String stringRep;

        public final int getKey() {
            return key;
        }

        public final String getStringRep() {
            return stringRep;
        }
    }

    /**
     * Same lookup scheme as CarbohydrateId, keyed by the medication ID byte, with
     * ReservedForFutureUse as the constructor's fallback.
     */
    public enum MedicationId {
        ReservedForFutureUse(0x00, "Reserved for future use"),
        RapidActingInsulin(0x01, "Rapid acting insulin"),
        ShortActingInsulin(0x02, "Short acting insulin"),
        IntermediateActingInsulin(0x03, "Intermediate acting insulin"),
        LongActingInsulin(0x04, "Long acting insulin"),
        PreMixedInsulin(0x05, "Pre-mixed insulin");

        MedicationId(int key, String stringRep) {
            this.key = key;
            this.stringRep = stringRep;
        }

        public static final Companion Companion = new Companion();
        public static final class Companion {
            private Companion() { }

            public final MedicationId get(int key) {
                return lookUpMap.get(key);
            }
        }

        private static final Map<Integer, MedicationId> lookUpMap = Stream.of(values())
                .collect(Collectors.toMap(MedicationId::getKey, Function.identity()));
        private final int key;
        private final String stringRep;

        public final int getKey() {
            return key;
        }

        public final String getStringRep() {
            return stringRep;
        }
    }

    /**
     * Never looked up from data: the constructor picks it from the MedicationValueUnits flag bit,
     * and byteValue 0 or 1 lines up with that bit clear (kilograms) or set (liters).
     */
    public enum MedicationUnit {
        kilograms((byte) 0, "kg"),
        liters((byte) 1, "L");

        MedicationUnit(byte byteValue, String stringRep) {
            this.byteValue = byteValue;
            this.stringRep = stringRep;
        }

        private final byte byteValue;
        private final String stringRep;

        public final byte getByteValue() {
            return byteValue;
        }

        public final String getStringRep() {
            return stringRep;
        }
    }

    /**
     * Decoded from a whole byte; an unlisted code such as 0x06 becomes ReservedForFutureUse in the
     * constructor.
     */
    public enum Meal {
        ReservedForFutureUse(0x00, "Reserved for future use"),
        Preprandial(0x01, "Preprandial (before meal)"),
        Postprandial(0x02, "Postprandial (after meal)"),
        Fasting(0x03, "Fasting"),
        Casual(0x04, "Casual (snacks, drinks, etc.)"),
        Bedtime(0x05, "Bedtime");

        Meal(int key, String stringRep) {
            this.key = key;
            this.stringRep = stringRep;
        }

        public static final Companion Companion = new Companion();
        public static final class Companion {
            private Companion() { }

            public final Meal get(int key) {
                return lookUpMap.get(key);
            }
        }

        private static final Map<Integer, Meal> lookUpMap = Stream.of(values())
                .collect(Collectors.toMap(Meal::getKey, Function.identity()));
        private final int key;
        private final String stringRep;

        public final int getKey() {
            return key;
        }

        public final String getStringRep() {
            return stringRep;
        }
    }

    /**
     * Decoded from four bits, so keys lie in 0x00..0x0F; unknown codes fall back to NotAvailable
     * (0x0F) rather than ReservedForFutureUse.
     */
    public enum Tester {
        ReservedForFutureUse(0x00, "Reserved for future use"),
        Self(0x01, "Self"),
        HealthcareProfessional(0x02, "Health Care Professional"),
        LabTest(0x03, "Lab test"),
        NotAvailable(0x0F, "Tester value not available");

        Tester(int key, String stringRep) {
            this.key = key;
            this.stringRep = stringRep;
        }

        public static final Companion Companion = new Companion();
        public static final class Companion {
            private Companion() { }
            public final Tester get(int key) {
                return lookUpMap.get(key);
            }
        }

        private static final Map<Integer, Tester> lookUpMap = Stream.of(values())
                .collect(Collectors.toMap(Tester::getKey, Function.identity()));
        private final int key;
        private final String stringRep;

        public final int getKey() {
            return key;
        }

        public final String getStringRep() {
            return stringRep;
        }
    }

    /**
     * Shares its byte with Tester and uses the same 0x0F NotAvailable fallback for unknown codes.
     */
    public enum Health {
        ReservedForFutureUse(0x00, "Reserved for future use"),
        MinorHealthIssues(0x01, "Minor health issues"),
        MajorHealthIssues(0x02, "Major health issues"),
        DuringMenses(0x03, "During menses"),
        UnderStress(0x04, "Under stress"),
        NoHealthIssues(0x05, "No health issues"),
        NotAvailable(0x0F, "Health value not available");

        Health(int key, String stringRep) {
            this.key = key;
            this.stringRep = stringRep;
        }

        public static final Companion Companion = new Companion();
        public static final class Companion {
            private Companion() { }
            public final Health get(int key) {
                return lookUpMap.get(key);
            }
        }

        private static final Map<Integer, Health> lookUpMap = Stream.of(values())
                .collect(Collectors.toMap(Health::getKey, Function.identity()));
        private final int key;
        private final String stringRep;

        public final int getKey() {
            return key;
        }

        public final String getStringRep() {
            return stringRep;
        }
    }

    /**
     * Parses a raw glucose measurement context record.
     */
    public GlucoseMeasurementContext(byte[] data) {
        // The flags byte and the two sequence number bytes are mandatory; every later field is
        // optional and bounds-checked on its own.
        if (data == null || data.length < 3) {
            throw new IllegalArgumentException("Glucose measurement context record too short: "
                    + (data == null ? 0 : data.length));
        }
        EnumSet<Flag> flags = Flag.Companion.parse(data[0]);
        // The sequence number occupies offsets 1 and 2; the boolean is passed straight to Bytes
        // and decides how those two bytes combine.
        sequenceNumber = Bytes.INSTANCE.parse2BytesAsInt(data, 1, true);
        // Optional fields start at offset 3, or at offset 4 when an extended flags byte is present
        int index = flags.contains(Flag.ExtendedFlagsPresent) ? 4 : 3;

        // Needs 3 bytes: an ID byte and then a 2-byte SFLOAT. If the flag is set but fewer bytes
        // remain, both fields stay null and index does not move, so later fields are read from the
        // same offset.
        if (flags.contains(Flag.CarbohydrateIDAndCarbohydratePresent) && hasBytes(data, index, 3)) {
            // index++ consumes the ID byte, so the SFLOAT read below starts one byte later.
            CarbohydrateId carbohydrateIdVal = CarbohydrateId.Companion.get(data[index++]);
            carbohydrateId = carbohydrateIdVal != null ? carbohydrateIdVal : CarbohydrateId.ReservedForFutureUse;
            // The decoded value is divided by 1000, so a decoded 45 becomes 0.045f.
            carbohydrate = Bytes.INSTANCE.parse2BytesAsSFloat(data, index, true).floatValue() / 1000;
            index += 2;
        } else {
            carbohydrateId = null;
            carbohydrate = null;
        }

        if (flags.contains(Flag.MealPresent) && hasBytes(data, index, 1)) {
            Meal val = Meal.Companion.get(data[index++]);
            meal = val != null ? val : Meal.ReservedForFutureUse;
        } else {
            meal = null;
        }

        if (flags.contains(Flag.TesterHealthPresent) && hasBytes(data, index, 1)) {
            // Tester and health share one byte: the lower-nibble helper gives the tester code and
            // the upper-nibble helper gives the health code. index advances only once, after both
            // reads.
            Tester testerVal = Tester.Companion.get(Bytes.INSTANCE.getLowerNibble(data[index]));
            tester = testerVal != null ? testerVal : Tester.NotAvailable;
            Health healthVal = Health.Companion.get(Bytes.INSTANCE.getUpperNibble(data[index]));
            health = healthVal != null ? healthVal : Health.NotAvailable;
            index++;
        } else {
            tester = null;
            health = null;
        }

        // Needs 3 bytes: a 2-byte duration followed by one intensity byte.
        if (flags.contains(Flag.ExerciseDurationAndExerciseIntensityPresent) && hasBytes(data, index, 3)) {
            exerciseDuration = Bytes.INSTANCE.parse2BytesAsInt(data, index, true);
            index += 2;
            // The cast keeps Java's signed byte, so intensity lies in -128..127 and raw values
            // from 0x80 upward come out negative.
            exerciseIntensity = (int)data[index++];
        } else {
            exerciseDuration = null;
            exerciseIntensity = null;
        }

        // Needs 3 bytes: a medication ID byte and then a 2-byte SFLOAT. The unit takes no bytes
        // because it comes from flag bit 5.
        if (flags.contains(Flag.MedicationIDAndMedicationPresent) && hasBytes(data, index, 3)) {
            // The unit is chosen by a separate flag bit. When MedicationValueUnits is set the unit
            // is liters, otherwise kilograms.
            medicationUnit = flags.contains(Flag.MedicationValueUnits)
                    ? MedicationUnit.liters : MedicationUnit.kilograms;

            MedicationId medicationIdVal = MedicationId.Companion.get(data[index++]);
            medicationId = medicationIdVal != null ? medicationIdVal : MedicationId.ReservedForFutureUse;

            // Divided by 1,000,000 rather than the 1000 used for carbohydrate, so a decoded 250
            // becomes 0.00025f.
            medication = Bytes.INSTANCE.parse2BytesAsSFloat(data, index, true).floatValue() / 1000000;
            index += 2;
        } else {
            medicationUnit = null;
            medicationId = null;
            medication = null;
        }

        // HbA1c is the last field and its SFLOAT is kept unscaled; index is not advanced
        // afterwards, so any trailing bytes are ignored.
        this.hbA1c = flags.contains(Flag.HbA1cPresent) && hasBytes(data, index, 2)
                ? Float.valueOf(Bytes.INSTANCE.parse2BytesAsSFloat(data, index, true).floatValue())
                : null;
    }

    /**
     * Bounds check for each optional field: true when count bytes starting at index fit, e.g.
     * index 5 and count 3 on a 7-byte array gives 8 > 7, so false.
     */
    private static boolean hasBytes(byte[] data, int index, int count) {
        return index >= 0 && index + count <= data.length;
    }

    private final int sequenceNumber;
    /**
     * Each field from here on is null when its flag bit was clear or its bytes were missing;
     * sequenceNumber is the only field always set.
     */
    private final CarbohydrateId carbohydrateId;
    private final Float carbohydrate;
    private final Meal meal;
    private final Tester tester;
    private final Health health;
    private final Integer exerciseDuration;
    private final Integer exerciseIntensity;
    private final MedicationUnit medicationUnit;
    private final MedicationId medicationId;
    private final Float medication;
    private final Float hbA1c;

    public final int getSequenceNumber() {
        return sequenceNumber;
    }

    public final CarbohydrateId getCarbohydrateId() {
        return carbohydrateId;
    }

    public final Float getCarbohydrate() {
        return carbohydrate;
    }

    public final Meal getMeal() {
        return meal;
    }

    public final Tester getTester() {
        return tester;
    }

    public final Health getHealth() {
        return health;
    }

    public final Integer getExerciseDuration() {
        return exerciseDuration;
    }

    public final Integer getExerciseIntensity() {
        return exerciseIntensity;
    }

    public final MedicationUnit getMedicationUnit() {
        return medicationUnit;
    }

    public final MedicationId getMedicationId() {
        return medicationId;
    }

    public final Float getMedication() {
        return medication;
    }

    public final Float getHbA1c() {
        return hbA1c;
    }
}
