/*
 * Maps banner integer codes to display names and background drawables; unknown codes give the
 * string "null" for names.
 */
package app.banner;

import com.dalvono.merlin.consumer.R;

// Background types are numbered from 1: 1 = DEFAULT, 2 = YELLOW
public final class BannerResources {

    public static String typeName(int type) {
        switch (type) {
            case 1:
                return "DEFAULT";
            case 2:
                return "YELLOW";
            default:
                return "null";
        }
    }

    /**
     * Type 1 gives the white background and 2 the yellow one; any other value throws a
     * NullPointerException, so callers must pass 1 or 2.
     */
    public static int backgroundRes(int type) {
        switch (type) {
            case 1:
                return R.drawable.bg_exception_banner_white;
            case 2:
                return R.drawable.bg_exception_banner_yellow_white;
            default:
                throw null;
        }
    }

    /**
     * Category codes run 1 to 4, numbered apart from the background types.
     */
    public static String categoryName(int type) {
        switch (type) {
            case 1:
                return "NORMAL";
            case 2:
                return "ECG";
            case 3:
                return "PARAMETER";
            case 4:
                return "ECG_SPOT_CHECK";
            default:
                return "null";
        }
    }

}
