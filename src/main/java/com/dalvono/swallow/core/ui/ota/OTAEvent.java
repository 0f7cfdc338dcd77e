/*
 * Models OTA events as a base class with a private constructor. The nested subclasses reach that
 * constructor through the public constructor that takes a DefaultConstructorMarker, and they
 * always pass null. Each of the four events, Dismissed, Idle, Load and Requested, carries no data
 * and is a single shared instance held in INSTANCE, so one object stands for each event.
 */
package com.dalvono.swallow.core.ui.ota;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class OTAEvent {
    public static final int $stable = 0;

    private OTAEvent() {
    }

    public OTAEvent(DefaultConstructorMarker marker) {
        this();
    }



    public static final class Dismissed extends OTAEvent {
        public static final int $stable = 0;
        public static final Dismissed INSTANCE = new Dismissed();

        private Dismissed() {
            super(null);
        }
    }



    public static final class Idle extends OTAEvent {
        public static final int $stable = 0;
        public static final Idle INSTANCE = new Idle();

        private Idle() {
            super(null);
        }
    }

    public final static class Load extends OTAEvent {
        public static final int $stable = 0;
        public static final Load INSTANCE = new Load();

        private Load() {
            super(null);
        }
    }

    public final static class Requested extends OTAEvent {
        public static final int $stable = 0;
        public static final Requested INSTANCE = new Requested();

        private Requested() {
            super(null);
        }
    }

}
