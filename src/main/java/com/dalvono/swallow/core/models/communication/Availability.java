package com.dalvono.swallow.core.models.communication;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Possible availability states for mobile device components that we might want to observe.
 */
public abstract class Availability {

    /** Indicates the component is available and ready to use. */
    public static final class Available extends Availability {
        /**
         * Each state is a single shared instance, so states can be compared by identity.
         */
        public static final Availability.Available INSTANCE = new Availability.Available();

        private Available() {
            super(true, null);
        }
    }

    /**
     * Indicates that while some aspects of the component are available for use, some other aspects of it are not
     * available.
     */
    public static final class PartiallyAvailable extends Availability {
        public static final Availability.PartiallyAvailable INSTANCE = new Availability.PartiallyAvailable();

        private PartiallyAvailable() {
            super(true, null);
        }
    }

    /** Indicates that while the component is enabled on device, it is not actually available/usable to us. */
    public static final class Unavailable extends Availability {
        public static final Availability.Unavailable INSTANCE = new Availability.Unavailable();

        private Unavailable() {
            super(false, null);
        }
    }

    /** Indicates that use of the component was denied. */
    public static final class Denied extends Availability {
        public static final Availability.Denied INSTANCE = new Availability.Denied();

        private Denied() {
            super(false, null);
        }
    }

    /** Indicates that the component exists on device, but is currently disabled. */
    public static final class Disabled extends Availability {
        public static final Availability.Disabled INSTANCE = new Availability.Disabled();

        private Disabled() {
            super(false, null);
        }
    }

    /** Indicates that given component is not supported on our device. */
    public static final class Unsupported extends Availability {
        public static final Availability.Unsupported INSTANCE = new Availability.Unsupported();

        private Unsupported() {
            super(false, null);
        }
    }

    /** Indicates that we were not able to obtain the state of the component. */
    public static final class Unknown extends Availability {
        public static final Availability.Unknown INSTANCE = new Availability.Unknown();

        private Unknown() {
            super(false, null);
        }
    }

    /**
     * True only for Available and PartiallyAvailable. Every other state reports false, including
     * Unknown, so a state that cannot be determined is treated as unusable.
     */
    private final boolean isUsable;

    private Availability(boolean isUsable) {
        this.isUsable = isUsable;
    }

    public final boolean isUsable() {
        return this.isUsable;
    }

    /**
     * The nested singletons construct through this overload, and the marker is always null. The
     * flag is the only data a state carries.
     */
    public Availability(boolean isUsable, DefaultConstructorMarker marker) {
        this(isUsable);
    }
}
