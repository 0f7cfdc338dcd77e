/*
 * Maps the technical event icon code to its name and drawable.
 */
package app.banner;

import com.dalvono.merlin.consumer.R;

// The only icon type is 1 (TECHNICAL_EVENT)
public final class TechnicalEventIcons {

    public static String typeName(int type) {
        switch (type) {
            case 1:
                return "TECHNICAL_EVENT";
            default:
                return "null";
        }
    }

    /**
     * Only code 1 is valid and gives the white exclamation triangle drawable; any other value
     * throws a NullPointerException.
     */
    public static int iconRes(int type) {
        switch (type) {
            case 1:
                return R.drawable.ic_mph_triangle_button_exclamation_white;
            default:
                throw null;
        }
    }
}
