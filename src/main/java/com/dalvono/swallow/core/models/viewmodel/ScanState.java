package com.dalvono.swallow.core.models.viewmodel;

import com.dalvono.merlin.consumer.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

// region Impl of ScanState

/**
 * This is supposed to be created inside view model and appropriate value sent to UI as LiveData<ScanState>
 */
public abstract class ScanState {
    // region Members
    private final boolean enabled;
    // endregion

    public final boolean getEnabled() {
        return this.enabled;
    }

    /**
     * Only the marker constructors reach this. The enabled flag is what the UI reads to decide
     * whether a scan can be started.
     */
    private ScanState(boolean enabled) {
        this.enabled = enabled;
    }

    // Default-argument bridge: bit 1 of mask makes enabled fall back to false
    public ScanState(boolean enabled, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of the mask makes enabled false whatever was passed. For example, mask 1 with true
        // gives false, and mask 0 with true keeps true.
        this((mask & 1) != 0 ? false : enabled, null);
    }

    public ScanState(boolean enabled, DefaultConstructorMarker marker) {
        this(enabled);
    }

    /**
     * These states carry a string resource id that explains the scan status. ReasonTextMapper
     * passes the id on to the UI.
     */
    public abstract static class WithReason extends ScanState {
        // region Members
        private final int reason;
        // endregion

        public final int getReason() {
            return this.reason;
        }

        private WithReason(int reason, boolean enabled) {
            super(enabled, null);
            this.reason = reason;
        }

        // Default-argument bridge: bit 2 of mask makes enabled fall back to false
        public WithReason(int reason, boolean enabled, int mask, DefaultConstructorMarker marker) {
            // Here the default is chosen by bit 2 (value 2), not bit 1. Mask 2 forces enabled to
            // false, and mask 1 leaves it unchanged.
            this(reason, (mask & 2) != 0 ? false : enabled, null);
        }

        public WithReason(int reason, boolean enabled, DefaultConstructorMarker marker) {
            this(reason, enabled);
        }

        // region Impl of WithReason
        public static final class BLENotEnabled extends ScanState.WithReason {
            // region Singleton
            public static final ScanState.WithReason.BLENotEnabled INSTANCE = new ScanState.WithReason.BLENotEnabled();
            // endregion

            private BLENotEnabled() {
                super(R.string.ble_not_enabled, false, null);
            }
        }
        // endregion

        // region Impl of WithReason
        public static final class LocationDisabled extends ScanState.WithReason {
            // region Singleton
            public static final ScanState.WithReason.LocationDisabled INSTANCE = new ScanState.WithReason.LocationDisabled();
            // endregion

            private LocationDisabled() {
                super(R.string.location_not_available, false, null);
            }
        }
        // endregion

        // region Impl of WithReason
        public static final class NotFound extends ScanState.WithReason {
            // region Singleton
            public static final ScanState.WithReason.NotFound INSTANCE = new ScanState.WithReason.NotFound();
            // endregion

            private NotFound() {
                // NotFound is the only WithReason state that keeps scanning enabled, so a new scan
                // can be requested after an empty result.
                super(R.string.no_devices_found, true, null);
            }
        }
        // endregion

        // region Impl of WithReason
        public static final class NotSupported extends ScanState.WithReason {
            // region Singleton
            public static final ScanState.WithReason.NotSupported INSTANCE = new ScanState.WithReason.NotSupported();
            // endregion

            private NotSupported() {
                super(R.string.ble_no_support, false, null);
            }
        }
        // endregion

        // region Impl of WithReason
        public static final class Scanning extends ScanState.WithReason {
            // region Singleton
            public static final ScanState.WithReason.Scanning INSTANCE = new ScanState.WithReason.Scanning();
            // endregion

            private Scanning() {
                // Scanning disables the scan control for as long as the search runs.
                super(R.string.searching, false, null);
            }
        }
        // endregion
    }

    // region Impl of ScanState
    public static final class Idle extends ScanState {
        // region Singleton
        public static final ScanState.Idle INSTANCE = new ScanState.Idle();
        // endregion

        private Idle() {
            // Idle and Found enable scanning. Requested and every WithReason state except NotFound
            // disable it.
            super(true, null);
        }
    }
    // endregion

    // region Impl of ScanState
    public static final class Requested extends ScanState {
        // region Singleton
        public static final ScanState.Requested INSTANCE = new ScanState.Requested();
        // endregion

        private Requested() {
            super(false, null);
        }
    }
    // endregion

    // region Impl of ScanState
    public static final class Found extends ScanState {
        // region Singleton
        public static final ScanState.Found INSTANCE = new ScanState.Found();
        // endregion

        private Found() {
            super(true, null);
        }
    }
    // endregion
}
// endregion
