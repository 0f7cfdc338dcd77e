/*
 * Carries the onboarding master screen's navigation arguments in one untyped map keyed by argument
 * name. fromBundle reads each key from a Bundle and fills in a default when the key is absent, and
 * toBundle writes every key back with the same defaults, so a round trip always yields all six
 * keys. The Builder starts from a copy of an existing instance or from an empty map, and build
 * hands that map to a private constructor that copies it. The getters cast straight from the map,
 * so on a Builder-made instance missing a primitive key, that getter unboxes null and throws
 * NullPointerException.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.dalvono.swallow.core.models.onboarding.SwallowCoreGraph;

import java.io.Serializable;
import java.util.HashMap;

public class OnBoardingMasterFragmentArgs implements NavArgs {

    /**
     * Values are stored boxed, so the int and boolean getters unbox them and throw
     * NullPointerException for any key that was never put.
     */
    private final HashMap arguments = new HashMap();

    public static OnBoardingMasterFragmentArgs fromBundle(Bundle bundle) {
        OnBoardingMasterFragmentArgs args = new OnBoardingMasterFragmentArgs();
        // The class loader is set before reading so that the Parcelable or Serializable graph and
        // extraArgs values can be unmarshalled with this app's classes.
        bundle.setClassLoader(OnBoardingMasterFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("graph")) {
            // Checks that the graph type can be stored in a Bundle at all. It throws before any
            // value is read if it cannot.
            if (!Parcelable.class.isAssignableFrom(SwallowCoreGraph.class) && !Serializable.class.isAssignableFrom(SwallowCoreGraph.class)) {
                throw new UnsupportedOperationException(SwallowCoreGraph.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            // A present key holding null is rejected below, whereas an absent key falls back to
            // DeviceSelection.
            SwallowCoreGraph graph = (SwallowCoreGraph) bundle.get("graph");
            if (graph == null) {
                throw new IllegalArgumentException("Argument \"graph\" is marked as non-null but was passed a null value.");
            }
            args.arguments.put("graph", graph);
        } else {
            args.arguments.put("graph", SwallowCoreGraph.DeviceSelection);
        }
        // The primitive keys all follow one pattern: a present key is copied and an absent one
        // gets a default. The defaults are 0 graphs in flow, not onboarding, sourceId -1 and start
        // step 0.
        if (bundle.containsKey("numberOfGraphsInFlow")) {
            int numberOfGraphsInFlow;
            numberOfGraphsInFlow = bundle.getInt("numberOfGraphsInFlow");
            args.arguments.put("numberOfGraphsInFlow", numberOfGraphsInFlow);
        } else {
            args.arguments.put("numberOfGraphsInFlow", 0);
        }
        if (bundle.containsKey("isOnBoarding")) {
            boolean isOnBoarding;
            isOnBoarding = bundle.getBoolean("isOnBoarding");
            args.arguments.put("isOnBoarding", isOnBoarding);
        } else {
            args.arguments.put("isOnBoarding", false);
        }
        if (bundle.containsKey("sourceId")) {
            int sourceId;
            sourceId = bundle.getInt("sourceId");
            args.arguments.put("sourceId", sourceId);
        } else {
            // Unlike the other int arguments, sourceId defaults to -1, so an empty bundle gives
            // getSourceId() == -1.
            args.arguments.put("sourceId", -1);
        }
        if (bundle.containsKey("startStepIndex")) {
            int startStepIndex;
            startStepIndex = bundle.getInt("startStepIndex");
            args.arguments.put("startStepIndex", startStepIndex);
        } else {
            args.arguments.put("startStepIndex", 0);
        }
        if (bundle.containsKey("extraArgs")) {
            if (!Parcelable.class.isAssignableFrom(Bundle.class) && !Serializable.class.isAssignableFrom(Bundle.class)) {
                throw new UnsupportedOperationException(Bundle.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            // Unlike graph, extraArgs may be null, and an absent key and a null value both end up
            // stored as null.
            Bundle extraArgs = (Bundle) bundle.get("extraArgs");
            args.arguments.put("extraArgs", extraArgs);
        } else {
            args.arguments.put("extraArgs", null);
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
        OnBoardingMasterFragmentArgs that = (OnBoardingMasterFragmentArgs) object;
        if (arguments.containsKey("graph") != that.arguments.containsKey("graph")) {
            return false;
        }
        // Graph is compared with equals, and null is tolerated on either side.
        if (getGraph() != null ? !getGraph().equals(that.getGraph()) : that.getGraph() != null) {
            return false;
        }
        if (arguments.containsKey("numberOfGraphsInFlow") != that.arguments.containsKey("numberOfGraphsInFlow")) {
            return false;
        }
        if (getNumberOfGraphsInFlow() != that.getNumberOfGraphsInFlow()) {
            return false;
        }
        if (arguments.containsKey("isOnBoarding") != that.arguments.containsKey("isOnBoarding")) {
            return false;
        }
        if (getIsOnBoarding() != that.getIsOnBoarding()) {
            return false;
        }
        if (arguments.containsKey("sourceId") != that.arguments.containsKey("sourceId")) {
            return false;
        }
        if (getSourceId() != that.getSourceId()) {
            return false;
        }
        if (arguments.containsKey("startStepIndex") != that.arguments.containsKey("startStepIndex")) {
            return false;
        }
        if (getStartStepIndex() != that.getStartStepIndex()) {
            return false;
        }
        if (arguments.containsKey("extraArgs") != that.arguments.containsKey("extraArgs")) {
            return false;
        }
        if (getExtraArgs() != null ? !getExtraArgs().equals(that.getExtraArgs()) : that.getExtraArgs() != null) {
            return false;
        }
        return true;
    }

    public Bundle getExtraArgs() {
        return (Bundle) arguments.get("extraArgs");
    }

    public SwallowCoreGraph getGraph() {
        return (SwallowCoreGraph) arguments.get("graph");
    }

    public boolean getIsOnBoarding() {
        return (boolean) arguments.get("isOnBoarding");
    }

    public int getNumberOfGraphsInFlow() {
        return (int) arguments.get("numberOfGraphsInFlow");
    }

    public int getSourceId() {
        return (int) arguments.get("sourceId");
    }

    public int getStartStepIndex() {
        return (int) arguments.get("startStepIndex");
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getGraph() != null ? getGraph().hashCode() : 0);
        result = 31 * result + getNumberOfGraphsInFlow();
        result = 31 * result + (getIsOnBoarding() ? 1 : 0);
        result = 31 * result + getSourceId();
        result = 31 * result + getStartStepIndex();
        result = 31 * result + (getExtraArgs() != null ? getExtraArgs().hashCode() : 0);
        return result;
    }

    public Bundle toBundle() {
        // Builds the Bundle that navigation passes to the fragment. Absent keys are written with
        // the same defaults fromBundle applies, so the receiving side always finds all six keys.
        Bundle __result = new Bundle();
        if (arguments.containsKey("graph")) {
            SwallowCoreGraph graph = (SwallowCoreGraph) arguments.get("graph");
            // The Parcelable branch is taken when the graph type is Parcelable or the value is
            // null. Otherwise the graph is written with putSerializable.
            if (Parcelable.class.isAssignableFrom(SwallowCoreGraph.class) || graph == null) {
                __result.putParcelable("graph", (Parcelable) Parcelable.class.cast(graph));
            } else if (Serializable.class.isAssignableFrom(SwallowCoreGraph.class)) {
                __result.putSerializable("graph", (Serializable) Serializable.class.cast(graph));
            } else {
                throw new UnsupportedOperationException(SwallowCoreGraph.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            // An absent graph is written as DeviceSelection, which matches the default fromBundle
            // applies.
            __result.putSerializable("graph", SwallowCoreGraph.DeviceSelection);
        }
        if (arguments.containsKey("numberOfGraphsInFlow")) {
            int numberOfGraphsInFlow = (int) arguments.get("numberOfGraphsInFlow");
            __result.putInt("numberOfGraphsInFlow", numberOfGraphsInFlow);
        } else {
            __result.putInt("numberOfGraphsInFlow", 0);
        }
        if (arguments.containsKey("isOnBoarding")) {
            boolean isOnBoarding = (boolean) arguments.get("isOnBoarding");
            __result.putBoolean("isOnBoarding", isOnBoarding);
        } else {
            __result.putBoolean("isOnBoarding", false);
        }
        if (arguments.containsKey("sourceId")) {
            int sourceId = (int) arguments.get("sourceId");
            __result.putInt("sourceId", sourceId);
        } else {
            __result.putInt("sourceId", -1);
        }
        if (arguments.containsKey("startStepIndex")) {
            int startStepIndex = (int) arguments.get("startStepIndex");
            __result.putInt("startStepIndex", startStepIndex);
        } else {
            __result.putInt("startStepIndex", 0);
        }
        if (arguments.containsKey("extraArgs")) {
            Bundle extraArgs = (Bundle) arguments.get("extraArgs");
            // Bundle implements Parcelable, so extraArgs always goes through putParcelable, even
            // when it is null.
            if (Parcelable.class.isAssignableFrom(Bundle.class) || extraArgs == null) {
                __result.putParcelable("extraArgs", (Parcelable) Parcelable.class.cast(extraArgs));
            } else if (Serializable.class.isAssignableFrom(Bundle.class)) {
                __result.putSerializable("extraArgs", (Serializable) Serializable.class.cast(extraArgs));
            } else {
                throw new UnsupportedOperationException(Bundle.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            // An absent extraArgs is still written as a null entry, so the key exists on the
            // receiving side and fromBundle reads it back as null.
            __result.putSerializable("extraArgs", null);
        }
        return __result;
    }

    @Override
    public String toString() {
        // Calls every getter, so it also throws for an instance that lacks a primitive key.
        return "OnBoardingMasterFragmentArgs{"
                + "graph=" + getGraph()
                + ", numberOfGraphsInFlow=" + getNumberOfGraphsInFlow()
                + ", isOnBoarding=" + getIsOnBoarding()
                + ", sourceId=" + getSourceId()
                + ", startStepIndex=" + getStartStepIndex()
                + ", extraArgs=" + getExtraArgs()
                + "}";
    }

    /**
     * Used by fromBundle, which fills every key itself.
     */
    private OnBoardingMasterFragmentArgs() {
    }

    /**
     * Copies the entries, so later Builder setters do not change an instance that has already been
     * built.
     */
    private OnBoardingMasterFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    /**
     * Collects argument values before build. The no-argument form starts empty and applies no
     * defaults, so each primitive argument must be set before its getter, equals, hashCode or
     * toString is used, whether on the Builder or on the built instance.
     */
    public static class Builder {

        private final HashMap arguments = new HashMap();

        /**
         * Copies all entries of an existing instance, so a few values can be changed and a new
         * instance built.
         */
        public Builder(OnBoardingMasterFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        public Builder() {
        }

        public OnBoardingMasterFragmentArgs build() {
            OnBoardingMasterFragmentArgs result = new OnBoardingMasterFragmentArgs(arguments);
            return result;
        }

        public Bundle getExtraArgs() {
            return (Bundle) arguments.get("extraArgs");
        }

        public SwallowCoreGraph getGraph() {
            return (SwallowCoreGraph) arguments.get("graph");
        }

        public boolean getIsOnBoarding() {
            return (boolean) arguments.get("isOnBoarding");
        }

        public int getNumberOfGraphsInFlow() {
            return (int) arguments.get("numberOfGraphsInFlow");
        }

        public int getSourceId() {
            return (int) arguments.get("sourceId");
        }

        public int getStartStepIndex() {
            return (int) arguments.get("startStepIndex");
        }

        /**
         * Unlike setGraph, this accepts null.
         */
        public Builder setExtraArgs(Bundle extraArgs) {
            this.arguments.put("extraArgs", extraArgs);
            return this;
        }

        public Builder setGraph(SwallowCoreGraph graph) {
            // A null graph is rejected here, which matches fromBundle's rule for a present graph
            // key.
            if (graph == null) {
                throw new IllegalArgumentException("Argument \"graph\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("graph", graph);
            return this;
        }

        public Builder setIsOnBoarding(boolean isOnBoarding) {
            this.arguments.put("isOnBoarding", isOnBoarding);
            return this;
        }

        public Builder setNumberOfGraphsInFlow(int numberOfGraphsInFlow) {
            this.arguments.put("numberOfGraphsInFlow", numberOfGraphsInFlow);
            return this;
        }

        public Builder setSourceId(int sourceId) {
            this.arguments.put("sourceId", sourceId);
            return this;
        }

        public Builder setStartStepIndex(int startStepIndex) {
            this.arguments.put("startStepIndex", startStepIndex);
            return this;
        }
    }
}
