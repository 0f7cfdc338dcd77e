package naming;

import java.util.Objects;

/**
 * Names of the module type, an enum that R8 turned into plain ints (0 = none, then 1..5), the same
 * way as {@code app.model.card.ModelType}. The modules table stores the name. Reading of the
 * values: DeviceType's channel numbers (MIGHTYSAT 3, AIRSPO2 4, STK 5), DeviceInfoFragment
 * (1 ISPO2, 2 ISPO2_RX, 5 STK) and MainActivity (types 1 and 2 need no Bluetooth: the wired
 * iSpO2 sensors).
 */
public final class ModuleTypeNames {
    private static final String[] NAMES = {"ISPO2", "ISPO2_RX", "MIGHTYSAT", "AIRSPO2", "STK"};

    private ModuleTypeNames() {
    }

    /** The name of a set type; an unknown type throws, as the enum's name() would. */
    public static String toName(int type) {
        if (type < 1 || type > NAMES.length) {
            throw new NullPointerException("No module type " + type);
        }
        return NAMES[type - 1];
    }

    /** The name for logs and toString: "null" for a type that is not set. */
    public static String nameOf(int type) {
        return type >= 1 && type <= NAMES.length ? NAMES[type - 1] : "null";
    }

    /** The type of a stored name (valueOf): unknown names throw. */
    public static int fromName(String name) {
        Objects.requireNonNull(name, "Name is null");
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("No enum constant ModuleType." + name);
    }
}
