/*
 * Reads and writes one boolean argument, isInOnboardingView, between a Bundle and typed NavArgs,
 * defaulting it to false rather than true when absent. fromBundle and toBundle apply that same
 * default. The nested Builder copies or starts a map, sets the flag, and builds an instance from a
 * copy.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import android.os.Bundle;

import java.util.HashMap;

public class HubSetupStepFragmentArgs implements androidx.navigation.NavArgs {
  /**
   * Stores the flag by name; an absent key is written as false by toBundle yet counts as different
   * from an explicit false in equals.
   */
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private HubSetupStepFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private HubSetupStepFragmentArgs(HashMap argumentsMap) {
    arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static HubSetupStepFragmentArgs fromBundle(Bundle bundle) {
    HubSetupStepFragmentArgs __result = new HubSetupStepFragmentArgs();
    // Sets this class's loader on the bundle before reading, so unparcelled values resolve against
    // app classes.
    bundle.setClassLoader(HubSetupStepFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("isInOnboardingView")) {
      boolean isInOnboardingView = bundle.getBoolean("isInOnboardingView");
      __result.arguments.put("isInOnboardingView", isInOnboardingView);
    } else {
      // The default here is false, so an empty Bundle yields getIsInOnboardingView() == false.
      __result.arguments.put("isInOnboardingView", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean getIsInOnboardingView() {
    return (boolean) arguments.get("isInOnboardingView");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("isInOnboardingView")) {
      boolean isInOnboardingView = (boolean) arguments.get("isInOnboardingView");
      __result.putBoolean("isInOnboardingView", isInOnboardingView);
    } else {
      // Mirrors the false default in fromBundle, so args from an empty Builder produce a bundle
      // holding false.
      __result.putBoolean("isInOnboardingView", false);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    HubSetupStepFragmentArgs that = (HubSetupStepFragmentArgs) object;
    // Key presence has to match before the values are compared.
    if (arguments.containsKey("isInOnboardingView") != that.arguments.containsKey("isInOnboardingView")) {
      return false;
    }
    if (getIsInOnboardingView() != that.getIsInOnboardingView()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // true hashes to 32, false to 31.
    result = 31 * result + (getIsInOnboardingView() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "HubSetupStepFragmentArgs{"
        + "isInOnboardingView=" + getIsInOnboardingView()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(HubSetupStepFragmentArgs original) {
      // Copies the original's entries into a separate map owned by this builder.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public HubSetupStepFragmentArgs build() {
      // The constructor copies the map, so the built args stay fixed when the builder changes
      // later.
      HubSetupStepFragmentArgs result = new HubSetupStepFragmentArgs(arguments);
      return result;
    }

    @SuppressWarnings("unchecked")
    public Builder setIsInOnboardingView(boolean isInOnboardingView) {
      this.arguments.put("isInOnboardingView", isInOnboardingView);
      return this;
    }

    @SuppressWarnings("unchecked")
    public boolean getIsInOnboardingView() {
      return (boolean) arguments.get("isInOnboardingView");
    }
  }
}
