/*
 * Maps a boolean argument, isInOnboardingView, between a Bundle and typed NavArgs. fromBundle and
 * toBundle both fill in true when the value is missing. The Builder copies or starts an argument
 * map, sets the flag, and builds a new instance from a copy of that map.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import android.os.Bundle;

import java.util.HashMap;

public class HubSearchOptionFragmentArgs implements androidx.navigation.NavArgs {
  /**
   * The flag's presence and value live here separately: an absent key is read as true by toBundle
   * but still counts as a difference in equals.
   */
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private HubSearchOptionFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private HubSearchOptionFragmentArgs(HashMap argumentsMap) {
    arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static HubSearchOptionFragmentArgs fromBundle(Bundle bundle) {
    HubSearchOptionFragmentArgs __result = new HubSearchOptionFragmentArgs();
    // Gives the bundle this class's loader first, so any values it unparcels resolve against the
    // app's classes.
    bundle.setClassLoader(HubSearchOptionFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("isInOnboardingView")) {
      boolean isInOnboardingView = bundle.getBoolean("isInOnboardingView");
      __result.arguments.put("isInOnboardingView", isInOnboardingView);
    } else {
      // Missing key means true, so fromBundle(new Bundle()).getIsInOnboardingView() is true.
      __result.arguments.put("isInOnboardingView", true);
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
      // Keeps the same true default as fromBundle, so an instance from an empty Builder
      // round-trips through a Bundle as true.
      __result.putBoolean("isInOnboardingView", true);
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
    HubSearchOptionFragmentArgs that = (HubSearchOptionFragmentArgs) object;
    // Two instances differ when only one holds the key, regardless of the values.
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
    // Hashes true to 32 and false to 31, starting from 1 times 31.
    result = 31 * result + (getIsInOnboardingView() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "HubSearchOptionFragmentArgs{"
        + "isInOnboardingView=" + getIsInOnboardingView()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(HubSearchOptionFragmentArgs original) {
      // Copies entries from the original, so this builder and the original hold separate maps.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public HubSearchOptionFragmentArgs build() {
      // build hands over the map, which the constructor copies, so later setIsInOnboardingView
      // calls do not reach the returned args.
      HubSearchOptionFragmentArgs result = new HubSearchOptionFragmentArgs(arguments);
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
