package mdc.units;

/**
 * Units of measure by their IEEE 11073-10101 (MDC) dimension code, as devices report them.
 *
 * Code switches on the declaration position, so the order is fixed by those callers:
 * 4/5/6 = g/dL, g/L, mmol/L (hemoglobin ranges in {@code AppUtils.applyParameterRange}),
 * 10 = mmHg (EtCO2 range there and no decimals in {@code DigitsFormatter}), 1 and 9 one decimal
 * ({@code DigitsFormatter}), 16 = seconds, 25 = milliseconds, 54 = hours ({@code MinutesFormatter}).
 */
public enum MdcUnit {
    MDC_DIM_DIMLESS(512, ""),
    MDC_DIM_PERCENT(544, "%"),
    MDC_DIM_BEAT_PER_MIN(2720, "bpm"),
    MDC_DIM_RESP_PER_MIN(2784, "rpm"),
    MDC_DIM_G_PER_DL(2112, "g/dL"),
    MDC_DIM_G_PER_L(2048, "g/L"),
    MDC_DIM_MILLI_MOLE_PER_L(4722, "mmol/L"),
    // Oxygen content (SpOC); code not checked against the standard table.
    MDC_DIM_MILLI_L_PER_DL(3154, "mL/dL"),
    MDC_DIM_DEGC(6048, "°C"),
    MDC_DIM_KILO_PASCAL(3843, "kPa"),
    MDC_DIM_MMHG(3872, "mmHg"),
    MDC_DIM_FAHR(4416, "°F"),
    MDC_DIM_KILO_G(1731, "kg"),
    MDC_DIM_LB(1760, "lb"),
    MDC_DIM_CENTI_M(1297, "cm"),
    MDC_DIM_INCH(1376, "in"),
    MDC_DIM_SECOND(2176, "s", "sec"),
    MDC_DIM_MIN(2208, "min"),
    MDC_DIM_MILLI_G_PER_DL(2130, "mg/dL"),
    MDC_DIM_KG_PER_M_SQ(1952, "kg/m²"),
    MDC_DIM_CM_H2O(3904, "cmH2O"),
    MDC_DIM_X_L_PER_MIN(3072, "L/min"),
    MDC_DIM_MILLI_L(1618, "mL"),
    MDC_DIM_X_L(1600, "L"),
    MDC_DIM_MILLI_L_PER_MIN(3090, "mL/min"),
    MDC_DIM_MILLI_SEC(2194, "ms"),
    MDC_DIM_MILLI_VOLT(4274, "mV"),
    MDC_DIM_MICRO_VOLT(4275, "µV"),
    MDC_DIM_X_OHM(4288, "Ω"),
    MDC_DIM_KILO_OHM(4291, "kΩ"),
    MDC_DIM_X_HZ(2496, "Hz"),
    MDC_DIM_X_PASCAL(3840, "Pa"),
    MDC_DIM_HECTO_PASCAL(3842, "hPa"),
    MDC_DIM_X_M(1280, "m"),
    MDC_DIM_MILLI_M(1298, "mm"),
    MDC_DIM_X_G(1728, "g"),
    MDC_DIM_MILLI_G(1746, "mg"),
    MDC_DIM_MICRO_G(1747, "µg"),
    MDC_DIM_MILLI_G_PER_L(2066, "mg/L"),
    MDC_DIM_MICRO_G_PER_L(2067, "µg/L"),
    MDC_DIM_MICRO_G_PER_DL(2131, "µg/dL"),
    MDC_DIM_X_MOLE_PER_L(4704, "mol/L"),
    MDC_DIM_MICRO_MOLE_PER_L(4723, "µmol/L"),
    MDC_DIM_MICRO_SEC(2195, "µs"),
    MDC_DIM_DECI_L(1616, "dL"),
    MDC_DIM_KILO_HZ(2499, "kHz"),
    MDC_DIM_MICRO_L(1619, "µL"),
    MDC_DIM_PARTS_PER_10_TO_6(576, "ppm"),
    MDC_DIM_KILO_M(1283, "km"),
    MDC_DIM_MICRO_M(1299, "µm"),
    MDC_DIM_NANO_G(1748, "ng"),
    MDC_DIM_NANO_SEC(2196, "ns"),
    MDC_DIM_MILLI_PASCAL(3858, "mPa"),
    MDC_DIM_DAY(2272, "d"),
    MDC_DIM_HR(2240, "h");

    /** MDC dimension code (16 bits on the wire). */
    public final short code;
    /** Unit symbol, as shown next to values and in alarm limits. */
    public final String symbol;
    /** Short unit text used for labels. */
    public final String label;

    MdcUnit(int code, String symbol) {
        this(code, symbol, symbol);
    }

    MdcUnit(int code, String symbol, String label) {
        this.code = (short) code;
        this.symbol = symbol;
        this.label = label;
    }

    /** The unit with the given code; an unknown code reads as dimensionless. */
    public static MdcUnit fromCode(int code) {
        for (MdcUnit unit : values()) {
            if (unit.code == (short) code) {
                return unit;
            }
        }
        return MDC_DIM_DIMLESS;
    }
}
