/*
 * Carries a single boolean navigation argument, isInOnboardingView, in a map keyed by its name.
 * fromBundle and toBundle convert it to and from a Bundle, using false when the key is absent.
 * Builder copies or sets the map and produces a new instance. equals compares key presence and
 * value, and hashCode uses the value alone.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class HubFindingFragmentArgs implements NavArgs {

  private final HashMap<String, Object> arguments = new HashMap<>();

  private HubFindingFragmentArgs() {}

  private HubFindingFragmentArgs(HashMap<String, Object> argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  public static HubFindingFragmentArgs fromBundle(Bundle bundle) {

    HubFindingFragmentArgs result = new HubFindingFragmentArgs();
    // The class loader is set before any value is read from the bundle.
    bundle.setClassLoader(HubFindingFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("isInOnboardingView")) {
      result.arguments.put("isInOnboardingView", bundle.getBoolean("isInOnboardingView"));
    } else {
      // A missing key is stored as FALSE, so the getter never unboxes null for an instance made by
      // fromBundle.
      result.arguments.put("isInOnboardingView", Boolean.FALSE);
    }
    return result;
  }

  public boolean getIsInOnboardingView() {
    // Unboxing needs the key to be present; an instance built from a Builder that never called
    // setIsInOnboardingView throws a NullPointerException here.
    return (Boolean) arguments.get("isInOnboardingView");
  }

  public Bundle toBundle() {
    Bundle result = new Bundle();
    if (arguments.containsKey("isInOnboardingView")) {
      result.putBoolean("isInOnboardingView", (Boolean) arguments.get("isInOnboardingView"));
    } else {
      // An absent value is written as false, matching the default used by fromBundle.
      result.putBoolean("isInOnboardingView", false);
    }
    return result;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null || getClass() != other.getClass()) return false;

    HubFindingFragmentArgs that = (HubFindingFragmentArgs) other;

    // Key presence is compared first, so an instance holding an explicit value never equals one
    // holding no value.
    if (arguments.containsKey("isInOnboardingView") != that.arguments.containsKey("isInOnboardingView")) {
      return false;
    }
    return getIsInOnboardingView() == that.getIsInOnboardingView();
  }

  @Override
  public int hashCode() {
    // Hashes from the boolean only, giving 32 for true and 31 for false.
    return 31 + (getIsInOnboardingView() ? 1 : 0);
  }

  @Override
  public String toString() {
    return "HubFindingFragmentArgs{" +
        "isInOnboardingView=" + getIsInOnboardingView() + "}";
  }

  public static class Builder {

    private final HashMap<String, Object> arguments = new HashMap<>();

    /**
     * Copies the original's map, so later setter calls do not change the original.
     */
    public Builder(HubFindingFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder() {}

    public HubFindingFragmentArgs build() {
      return new HubFindingFragmentArgs(arguments);
    }

    public boolean getIsInOnboardingView() {
      return (Boolean) arguments.get("isInOnboardingView");
    }

    public Builder setIsInOnboardingView(boolean value) {
      arguments.put("isInOnboardingView", value);
      return this;
    }

  }
}
