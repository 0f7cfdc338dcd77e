/*
 * Maps event color codes 1 to 5 to names and color resources, and app type codes 1 to 4 to names.
 */
package app.banner;

import com.dalvono.merlin.consumer.R;

// Color types are numbered from 1 in the order of the names below
public final class EventColors {

    /**
     * Unknown codes return the four-letter string "null", not a null reference.
     */
    public static String colorName(int type) {
        switch (type) {
            case 1:
                return "EVENT_WHITE";
            case 2:
                return "EVENT_BLUE";
            case 3:
                return "EVENT_PRIMARY";
            case 4:
                return "EVENT_YELLOW";
            case 5:
                return "EVENT_RED";
            default:
                return "null";
        }
    }

    /**
     * Codes 2 and 3 share the tropical blue resource; for example, colorRes(4) gives event_yellow,
     * and codes outside 1 to 5 throw a NullPointerException.
     */
    public static int colorRes(int type) {
        switch (type) {
            case 1:
                return R.color.default_white;
            case 2:
                return R.color.tropical_blue;
            case 3:
                return R.color.tropical_blue;
            case 4:
                return R.color.event_yellow;
            case 5:
                return R.color.event_red;
            default:
                throw null;
        }
    }

    /**
     * Uses its own 1 to 4 numbering, separate from the color codes above.
     */
    public static String appTypeName(int type) {
        switch (type) {
            case 1:
                return "UNKNOWN";
            case 2:
                return "BOOT_APP";
            case 3:
                return "USER_APP";
            case 4:
                return "SECURITY_APP";
            default:
                return "null";
        }
    }
}
