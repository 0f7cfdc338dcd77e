/*
 * Navigation arguments for a session-tags screen, holding one required String, sessionUUID, in a
 * map. fromBundle reads and checks that value, and equals, hashCode and toString are all based on
 * it.
 */
package app.navigation;

import android.os.Bundle;
import androidx.navigation.NavArgs;
import java.util.HashMap;

public class SessionTagsFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  public static SessionTagsFragmentArgs fromBundle(Bundle bundle) {
    SessionTagsFragmentArgs __result = new SessionTagsFragmentArgs();
    bundle.setClassLoader(SessionTagsFragmentArgs.class.getClassLoader());
    // A missing key and a null value each throw IllegalArgumentException, so an instance parsed
    // here always holds a non-null sessionUUID.
    if (bundle.containsKey("sessionUUID")) {
      String sessionUUID;
      sessionUUID = bundle.getString("sessionUUID");
      if (sessionUUID == null) {
        throw new IllegalArgumentException("Argument \"sessionUUID\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("sessionUUID", sessionUUID);
    } else {
      throw new IllegalArgumentException("Required argument \"sessionUUID\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getSessionUUID() {
    return (String) arguments.get("sessionUUID");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || SessionTagsFragmentArgs.class != object.getClass()) {
        return false;
    }
    SessionTagsFragmentArgs that = (SessionTagsFragmentArgs) object;
    // Key presence is compared first, so an instance without the key differs from one that has it,
    // even when both read null.
    if (arguments.containsKey("sessionUUID") != that.arguments.containsKey("sessionUUID")) {
      return false;
    }
    if (getSessionUUID() != null ? !getSessionUUID().equals(that.getSessionUUID()) : that.getSessionUUID() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For example, with a value the hash is 31 plus the value's hash code, and without one it is
    // 31.
    result = 31 * result + (getSessionUUID() != null ? getSessionUUID().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SessionTagsFragmentArgs{"
        + "sessionUUID=" + getSessionUUID()
        + "}";
  }
}
