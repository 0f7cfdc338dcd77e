/*
 * Describes one navigation action that carries a required, non-null sessionUUID string. The
 * constructor rejects null and stores the value in a map. getArguments copies it into a fresh
 * Bundle under the same key, and getActionId names the action's resource id. Together these let a
 * NavController navigate with an instance directly.
 */
package app.navigation;

import android.os.Bundle;

import androidx.navigation.NavDirections;
import com.dalvono.merlin.consumer.R;

import java.util.HashMap;

public class SessionAddTagsActivatedDirections implements NavDirections {

    /**
     * Only the constructor writes to this map, so it always holds sessionUUID.
     */
    public final HashMap arguments = new HashMap();

    public SessionAddTagsActivatedDirections(String sessionUUID) {
        if (sessionUUID == null) {
            throw new IllegalArgumentException("Argument \"sessionUUID\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("sessionUUID", sessionUUID);
    }

    @Override
    public Bundle getArguments() {
        // A new Bundle is built on each call, so a caller can change it without affecting this
        // object.
        Bundle __result = new Bundle();
        if (this.arguments.containsKey("sessionUUID")) {
            __result.putString("sessionUUID", (String) this.arguments.get("sessionUUID"));
        }
        return __result;
    }

    public String getSessionUUID() {
        return (String) this.arguments.get("sessionUUID");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        SessionAddTagsActivatedDirections that = (SessionAddTagsActivatedDirections) object;
        if (this.arguments.containsKey("sessionUUID") != that.arguments.containsKey("sessionUUID")) {
            return false;
        }
        if (getSessionUUID() != null) {
            if (!getSessionUUID().equals(that.getSessionUUID())) {
                return false;
            }
        } else if (that.getSessionUUID() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int i;
        int result2 = 1 * 31;
        if (getSessionUUID() != null) {
            i = getSessionUUID().hashCode();
        } else {
            i = 0;
        }
        // Example: a null UUID gives (31 + 0) * 31 = 961 before the constant is added; equal UUIDs
        // always give equal hashes.
        return ((result2 + i) * 31) + 2131428008;
    }

    @Override
    public String toString() {
        return "SessionAddTagsActivated(actionId=" + R.id.sessionAddTagsActivated + "){sessionUUID=" + getSessionUUID() + "}";
    }

    @Override
    public int getActionId() {
        // This is the same resource id that toString prints.
        return R.id.sessionAddTagsActivated;
    }
}
