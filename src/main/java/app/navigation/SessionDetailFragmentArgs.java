/*
 * Holds two arguments read out of a Bundle, a non-null session_uuid string and an integer
 * position, in a map keyed by the bundle key names. fromBundle checks session_uuid first and
 * position second. The getters, equals, hashCode and toString all read back through that map.
 */
package app.navigation;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SessionDetailFragmentArgs implements NavArgs {

    public final HashMap arguments = new HashMap();

    /**
     * Throws IllegalArgumentException for a missing session_uuid, then for a null one, then for a
     * missing position; only a bundle that passes all three checks yields an instance.
     */
    public static SessionDetailFragmentArgs fromBundle(Bundle bundle) {
        String sessionUuid;
        SessionDetailFragmentArgs sessionDetailFragmentArgs = new SessionDetailFragmentArgs();
        bundle.setClassLoader(SessionDetailFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("session_uuid")) {
            sessionUuid = bundle.getString("session_uuid");
            if (sessionUuid != null) {
                sessionDetailFragmentArgs.arguments.put("session_uuid", sessionUuid);
                if (bundle.containsKey("position")) {
                    // The key was checked above, so getInt's default of 0 can only come back if
                    // the stored value is not an int.
                    sessionDetailFragmentArgs.arguments.put("position", Integer.valueOf(bundle.getInt("position")));
                    return sessionDetailFragmentArgs;
                }
                throw new IllegalArgumentException("Required argument \"position\" is missing and does not have an android:defaultValue");
            }
            throw new IllegalArgumentException("Argument \"session_uuid\" is marked as non-null but was passed a null value.");
        }
        throw new IllegalArgumentException("Required argument \"session_uuid\" is missing and does not have an android:defaultValue");
    }

    public int getPosition() {
        // Unboxing throws NullPointerException on an instance built without a position.
        return ((Integer) this.arguments.get("position")).intValue();
    }

    public String getSessionUuid() {
        return (String) this.arguments.get("session_uuid");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SessionDetailFragmentArgs sessionDetailFragmentArgs = (SessionDetailFragmentArgs) obj;
        if (this.arguments.containsKey("session_uuid") != sessionDetailFragmentArgs.arguments.containsKey("session_uuid")) {
            return false;
        }
        if (getSessionUuid() != null) {
            if (!getSessionUuid().equals(sessionDetailFragmentArgs.getSessionUuid())) {
                return false;
            }
        } else if (sessionDetailFragmentArgs.getSessionUuid() != null) {
            return false;
        }
        // Position is compared only after the UUIDs match.
        if (this.arguments.containsKey("position") != sessionDetailFragmentArgs.arguments.containsKey("position") || getPosition() != sessionDetailFragmentArgs.getPosition()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: a UUID hash h and position 2 give (h + 31) * 31 + 2.
        int hashCode = ((getSessionUuid() != null ? getSessionUuid().hashCode() : 0) + 31) * 31;
        return getPosition() + hashCode;
    }

    @Override
    public String toString() {
        return "SessionDetailFragmentArgs{sessionUuid=" + getSessionUuid() + ", position=" + getPosition() + "}";
    }
}
