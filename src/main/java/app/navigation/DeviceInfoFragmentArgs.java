/*
 * Holds two arguments read out of a Bundle, an integer module_id and a non-null module_type
 * string, in a map keyed by the same names as the bundle keys. fromBundle validates and copies
 * both values. The getters cast straight out of that map, and equals, hashCode and toString all
 * read through the getters, so they expect both keys to be present, as they are in every instance
 * fromBundle returns.
 */
package app.navigation;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class DeviceInfoFragmentArgs implements NavArgs {

    /**
     * Keys are the bundle key strings; the value for module_id is an Integer and the value for
     * module_type is a String.
     */
    public final HashMap arguments = new HashMap();

    /**
     * Checks module_id first, then module_type, and throws IllegalArgumentException for the first
     * key that is missing or for a null module_type; only a bundle that passes all checks yields
     * an instance.
     */
    public static DeviceInfoFragmentArgs fromBundle(Bundle bundle) {
        String moduleType;
        DeviceInfoFragmentArgs deviceInfoFragmentArgs = new DeviceInfoFragmentArgs();
        // Sets the class loader before any value is read, so values unparceled from the bundle
        // resolve against this app's classes.
        bundle.setClassLoader(DeviceInfoFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("module_id")) {
            deviceInfoFragmentArgs.arguments.put("module_id", Integer.valueOf(bundle.getInt("module_id")));
            if (bundle.containsKey("module_type")) {
                moduleType = bundle.getString("module_type");
                if (moduleType != null) {
                    deviceInfoFragmentArgs.arguments.put("module_type", moduleType);
                    return deviceInfoFragmentArgs;
                }
                throw new IllegalArgumentException("Argument \"module_type\" is marked as non-null but was passed a null value.");
            }
            throw new IllegalArgumentException("Required argument \"module_type\" is missing and does not have an android:defaultValue");
        }
        throw new IllegalArgumentException("Required argument \"module_id\" is missing and does not have an android:defaultValue");
    }

    public int getModuleId() {
        // Unboxing throws NullPointerException on an instance whose map has no module_id.
        return ((Integer) this.arguments.get("module_id")).intValue();
    }

    public String getModuleType() {
        return (String) this.arguments.get("module_type");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DeviceInfoFragmentArgs deviceInfoFragmentArgs = (DeviceInfoFragmentArgs) obj;
        // Key presence and the moduleId value must match before the nullable moduleType strings
        // are compared.
        if (this.arguments.containsKey("module_id") != deviceInfoFragmentArgs.arguments.containsKey("module_id") || getModuleId() != deviceInfoFragmentArgs.getModuleId() || this.arguments.containsKey("module_type") != deviceInfoFragmentArgs.arguments.containsKey("module_type")) {
            return false;
        }
        if (getModuleType() != null) {
            if (getModuleType().equals(deviceInfoFragmentArgs.getModuleType())) {
                return true;
            }
        } else if (deviceInfoFragmentArgs.getModuleType() == null) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: moduleId 5 with a null moduleType gives (5 + 31) * 31 + 0 = 1116.
        return ((getModuleId() + 31) * 31) + (getModuleType() != null ? getModuleType().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "DeviceInfoFragmentArgs{moduleId=" + getModuleId() + ", moduleType=" + getModuleType() + "}";
    }
}
