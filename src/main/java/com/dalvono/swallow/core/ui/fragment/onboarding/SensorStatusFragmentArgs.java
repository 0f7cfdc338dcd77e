/*
 * Holds the single isInOnboardingView navigation argument for the sensor status screen in a
 * name-keyed map and converts it to and from a Bundle. fromBundle and toBundle both use true when
 * the key is absent. A Builder started empty stores nothing until setIsInOnboardingView is called,
 * and build copies its map into a new instance.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SensorStatusFragmentArgs implements NavArgs {

    private final HashMap arguments = new HashMap();

    public static SensorStatusFragmentArgs fromBundle(Bundle bundle) {
        SensorStatusFragmentArgs args = new SensorStatusFragmentArgs();
        bundle.setClassLoader(SensorStatusFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("isInOnboardingView")) {
            boolean isInOnboardingView;
            isInOnboardingView = bundle.getBoolean("isInOnboardingView");
            args.arguments.put("isInOnboardingView", isInOnboardingView);
        } else {
            // With this default, an empty bundle yields getIsInOnboardingView() == true.
            args.arguments.put("isInOnboardingView", true);
        }
        return args;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        SensorStatusFragmentArgs that = (SensorStatusFragmentArgs) object;
        if (arguments.containsKey("isInOnboardingView") != that.arguments.containsKey("isInOnboardingView")) {
            return false;
        }
        if (getIsInOnboardingView() != that.getIsInOnboardingView()) {
            return false;
        }
        return true;
    }

    public boolean getIsInOnboardingView() {
        // Unboxes the stored value, so on an instance built from an empty Builder it throws
        // NullPointerException.
        return (boolean) arguments.get("isInOnboardingView");
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Starting from 1, the result is 31 * 1 + 1 = 32 for true and 31 for false.
        result = 31 * result + (getIsInOnboardingView() ? 1 : 0);
        return result;
    }

    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("isInOnboardingView")) {
            boolean isInOnboardingView = (boolean) arguments.get("isInOnboardingView");
            __result.putBoolean("isInOnboardingView", isInOnboardingView);
        } else {
            // Writes the same true default that fromBundle applies, so a round trip through a
            // Bundle keeps the value unchanged.
            __result.putBoolean("isInOnboardingView", true);
        }
        return __result;
    }

    @Override
    public String toString() {
        return "SensorStatusFragmentArgs{"
                + "isInOnboardingView=" + getIsInOnboardingView()
                + "}";
    }

    private SensorStatusFragmentArgs() {
    }

    /**
     * Copies the Builder's entries, so later setter calls on that Builder leave this instance
     * unchanged.
     */
    private SensorStatusFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    public static class Builder {

        private final HashMap arguments = new HashMap();

        public Builder(SensorStatusFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        public Builder() {
        }

        public SensorStatusFragmentArgs build() {
            SensorStatusFragmentArgs result = new SensorStatusFragmentArgs(arguments);
            return result;
        }

        public boolean getIsInOnboardingView() {
            return (boolean) arguments.get("isInOnboardingView");
        }

        /**
         * Stores the boxed flag, after which the getter, equals, hashCode and toString no longer
         * throw.
         */
        public Builder setIsInOnboardingView(boolean isInOnboardingView) {
            this.arguments.put("isInOnboardingView", isInOnboardingView);
            return this;
        }
    }
}
