/*
 * Defines each onboarding flow as a fixed, ordered array of OnBoarding screens, and finds where a
 * given screen sits in a flow. Each constant passes its array to the constructor, and getSteps
 * exposes it. getStepPositionInGraph on the companion, or its static wrapper that delegates to the
 * single Companion instance, scans that array. A screen can belong to more than one flow, so its
 * position depends on the graph passed: OmronSetup is at 3 in Omron but at 1 in Omron_BCM.
 */
package com.dalvono.swallow.core.models.onboarding;

import com.dalvono.swallow.core.ui.fragment.onboarding.OnBoarding;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum SwallowCoreGraph {
    /**
     * Represents the first step of onboarding.
     */
    DeviceSelection(new OnBoarding[]{OnBoarding.DeviceSelection}),

    /**
     * This will be the Hub screens that relate to Pairing the hub.
     */
    Hub(
            new OnBoarding[]{
                    OnBoarding.HubSetupStart,
                    OnBoarding.HubFindingStart,
                    OnBoarding.HubSearchOption,
                    OnBoarding.HubScanQRCode,
                    OnBoarding.HubManualEntrySerialNumber,
            }
    ),
    /**
     * This will be the steps for adding a sensor
     */
    Sensor(
            new OnBoarding[]{
                    OnBoarding.SensorSetupStatus
            }
    ),
    Module(
            new OnBoarding[]{
                    OnBoarding.ModuleSetup
            }
    ),
    Omron(
            new OnBoarding[]{
                    OnBoarding.OmronSearch,
                    OnBoarding.OmronScanQr,
                    OnBoarding.OmronManualPin,
                    OnBoarding.OmronSetup
            }
    ),
    /**
     * Shares OmronSearch and OmronSetup with Omron but skips the QR and PIN screens, so those two
     * screens have different positions here than in Omron.
     */
    Omron_BCM(
            new OnBoarding[]{
                    OnBoarding.OmronSearch,
                    OnBoarding.OmronSetup
            }
    ),

    DalvonoPatientMonitors(
            new OnBoarding[]{
                    OnBoarding.DalvonoPatientMonitorInfoEntry,
                    OnBoarding.DalvonoPatientMonitorFindingStart
            }
    )
    ;

    private final OnBoarding[] steps;

    SwallowCoreGraph(OnBoarding[] steps) {
        this.steps = steps;
    }

    /**
     * Returns the array held by the constant itself, so a change to its elements is seen by every
     * later caller of this graph.
     */
    public final OnBoarding[] getSteps() {
        return steps;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final int getStepPositionInGraph(SwallowCoreGraph graph,OnBoarding step) {
            Intrinsics.checkNotNullParameter(graph, "graph");
            Intrinsics.checkNotNullParameter(step, "step");
            // The membership check makes a missing step fail with an exception; without it the
            // loop below would run to the end and return the array length. For Hub and
            // HubScanQRCode the loop counts three screens before the match and returns 3.
            if (!ArraysKt.contains(graph.getSteps(), step)) {
                throw new IllegalArgumentException("The graph " + graph + " does not contain the step " + step);
            }
            int position = 0;
            OnBoarding[] every = graph.getSteps();
            for (OnBoarding it : every) {
                if (it == step) {
                    break;
                }
                position += 1;
            }
            return position;
        }
    }

    public static final Companion Companion = new Companion(null);

    /** The static form the Kotlin callers use (what @JvmStatic on the companion member gives). */
    public static int getStepPositionInGraph(SwallowCoreGraph graph, OnBoarding step) {
        return Companion.getStepPositionInGraph(graph, step);
    }
}
