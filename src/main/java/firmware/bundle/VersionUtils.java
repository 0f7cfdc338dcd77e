/*
 * Static helpers for comparing version strings, plus a fixed integer map with the entries 1 to 2
 * and 2 to 3.
 */
package firmware.bundle;

import java.util.HashMap;
import java.util.Objects;

/**
 * Version comparison helpers
 */
public final class VersionUtils
{

    public static final HashMap<Integer, Integer> versionUpgrades;

    static
    {
        HashMap<Integer, Integer> map = new HashMap<>();
        map.put(1, 2);
        map.put(2, 3);
        versionUpgrades = map;
    }

    public static final boolean isNewerVersion(String oldVersion, String version)
    {

        // Traced: ("1.3","1.2") and ("2.0","1.0") return true, while ("1.2","1.3") returns false.
        // An empty version returns false, and an empty oldVersion with a non-empty version throws
        // at charAt.
        if (version.length() > 0)
        {
            if (Objects.equals(oldVersion, version))
            {
                return false;
            }

            // A differing major version always counts; otherwise the whole string must compare greater
            if (oldVersion.charAt(0) == version.charAt(0) && oldVersion.compareTo(version) <= 0)
            {
                return false;
            }
            return true;
        }

        return false;
    }


}
