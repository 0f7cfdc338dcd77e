package app.util;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple cache of typefaces.
 */
public class TypefaceCache {


    public static final Map<String, Typeface> TYPEFACE_MAP = new HashMap<String, Typeface>();

    /**
     * @param assetPath the asset
     * @return the cached {@link Typeface} for the given key, or null if none is stored
     */
    public static Typeface getTypeface(final String assetPath) {
        // Lookup only; nothing here fills the map. HashMap is unsynchronized, so concurrent writes
        // need outside locking.
        return TYPEFACE_MAP.get(assetPath);

    }

    /** Stores the app's regular font (loaded by the Application) under its name "AvrileSans_Regular". */
    public static void setRegularTypeface(final Typeface typeface) {
        TYPEFACE_MAP.put("AvrileSans_Regular", typeface);
    }

}
