/*
 * Maps the integer model codes (1 for CONSUMER, 2 for RX) to and from their names, and names the
 * mode codes 1 and 2.
 */
package app.model.card;

import enums.ModeTable;

import java.util.Objects;

public final class ModelType {

    private static final int CONSUMER = 1;
    private static final int RX = 2;

    /**
     * Passes only RX to ModeTable.arrayOf, so CONSUMER is not among the returned kinds.
     */
    public static int[] kinds() {
        return ModeTable.arrayOf(RX);
    }

    public static String typeName(int type) {
        switch (type) {
            case CONSUMER:
                return "CONSUMER";
            case RX:
                return "RX";
        }
        // Any code other than 1 or 2 ends here, and throwing null raises a NullPointerException.
        throw null;
    }

    public static String typeNameOrNull(int type) {
        switch (type) {
            case CONSUMER:
                return "CONSUMER";
            case RX:
                return "RX";
        }
        // An unknown code gives the four-letter string "null", not a null reference.
        return "null";
    }

    public static String modeName(int mode) {
        switch (mode) {
            case 1:
                return "DYNAMIC";
            case 2:
                return "STATIC";
        }
        return "null";
    }

    public static int fromName(String name) {
        // A null name throws NullPointerException with the message "Name is null". Matching is
        // exact and case-sensitive, so "rx" falls through to the IllegalArgumentException below.
        switch (Objects.requireNonNull(name, "Name is null")) {
            case "CONSUMER":
                return CONSUMER;
            case "RX":
                return RX;
        }
        throw new IllegalArgumentException("No enum constant com.dalvono.merlin.model.ModelType." + name);
    }
}
