package common;

/**
 * Names of {@code Module.moduleType}, an enum kept as an int (ordinal + 1, 0 = null). The order
 * follows the screens that switch on its ordinal (DeviceStatusBinding, ReplaceModuleDialog,
 * DeviceSelectionAdapter): iSpO2, iSpO2 Rx, MightySat, AirSpO2, STK. The name is also what the
 * {@code modules.module_type} column stores.
 */
public final class ModuleTypeNames {

    private static final String[] NAMES = {"ISPO2", "ISPO2_RX", "MIGHTYSAT", "AIRSPO2", "STK"};

    private ModuleTypeNames() {
    }

    /** The name of a stored module type; 0 or an unknown value reads as "null". */
    public static String nameOf(int moduleType) {
        return moduleType >= 1 && moduleType <= NAMES.length ? NAMES[moduleType - 1] : "null";
    }

    /** Same as {@link #nameOf}; the database writer uses this name. */
    public static String toName(int moduleType) {
        return nameOf(moduleType);
    }

    /** Same as {@link #nameOf}. */
    public static String typeName(int moduleType) {
        return nameOf(moduleType);
    }

    /** Same as {@link #nameOf}. */
    public static String describe(int moduleType) {
        return nameOf(moduleType);
    }

    /** The module type of a stored name (the enum's valueOf, for the database reader); unknown names throw. */
    public static int fromName(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("No enum constant ModuleType." + name);
    }
}
