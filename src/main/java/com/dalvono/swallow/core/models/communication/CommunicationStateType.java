/*
 * Defines the tags that identify each kind of CommunicationState. Every tag except CustomDataState
 * is a stateless singleton reached through INSTANCE, so it can be compared by identity.
 * CustomDataState is created per key instead. DeviceInfoState groups the two hub information tags
 * under one abstract parent.
 */
package com.dalvono.swallow.core.models.communication;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class CommunicationStateType {
    public static final class AsicState extends CommunicationStateType {
        public static final AsicState INSTANCE = new AsicState();

        private AsicState() {
            super(null);
        }
    }

    public static final class BatteryState extends CommunicationStateType {
        public static final BatteryState INSTANCE = new BatteryState();

        private BatteryState() {
            super(null);
        }
    }

    public static final class BondingRequired extends CommunicationStateType {
        public static final BondingRequired INSTANCE = new BondingRequired();

        private BondingRequired() {
            super(null);
        }
    }

    /**
     * Not final and not a singleton: each key gives a new instance. Neither this class nor its
     * parent overrides equals, so two tags with the same key compare unequal, and callers must
     * share one instance to match.
     */
    public static class CustomDataState extends CommunicationStateType {
        private final String key;

        public final String getKey() {
            return this.key;
        }

        /**
         * The key must be non-null, but an empty key is accepted.
         */
        public CustomDataState(String key) {
            super(null);
            Intrinsics.checkNotNullParameter(key, "key");
            this.key = key;
        }
    }

    public static final class DataCollectionState extends CommunicationStateType {
        public static final DataCollectionState INSTANCE = new DataCollectionState();

        private DataCollectionState() {
            super(null);
        }
    }

    /**
     * An abstract grouping, so code can test instanceof DeviceInfoState to accept either hub
     * information tag without listing both.
     */
    public static abstract class DeviceInfoState extends CommunicationStateType {

        public static final class HubFirmwareInfo extends DeviceInfoState {
            public static final HubFirmwareInfo INSTANCE = new HubFirmwareInfo();

            private HubFirmwareInfo() {
                super(null);
            }
        }

        public static final class HubPairedSensorInfo extends DeviceInfoState {
            public static final HubPairedSensorInfo INSTANCE = new HubPairedSensorInfo();

            private HubPairedSensorInfo() {
                super(null);
            }
        }

        /**
         * Private, so the nested classes reach it through the marker constructor below.
         */
        private DeviceInfoState() {
            super(null);
        }

        /**
         * Receives the null marker passed by the nested singletons and delegates to the private
         * constructor. The marker value is never read.
         */
        public DeviceInfoState(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final class HandOffState extends CommunicationStateType {
        public static final HandOffState INSTANCE = new HandOffState();

        private HandOffState() {
            super(null);
        }
    }

    public static final class MTUSize extends CommunicationStateType {
        public static final MTUSize INSTANCE = new MTUSize();

        private MTUSize() {
            super(null);
        }
    }

    public static final class Module extends CommunicationStateType {
        public static final Module INSTANCE = new Module();

        private Module() {
            super(null);
        }
    }

    /**
     * Shares its simple name with the ModuleID type used by CommunicationState.ModuleIDState, so
     * code outside this class must qualify it as CommunicationStateType.ModuleID.
     */
    public static final class ModuleID extends CommunicationStateType {
        public static final ModuleID INSTANCE = new ModuleID();

        private ModuleID() {
            super(null);
        }
    }

    /**
     * Paired with CommunicationState.None as the tag for a state with no payload.
     */
    public static final class None extends CommunicationStateType {
        public static final None INSTANCE = new None();

        private None() {
            super(null);
        }
    }

    public static final class OmronUserState extends CommunicationStateType {
        public static final OmronUserState INSTANCE = new OmronUserState();

        private OmronUserState() {
            super(null);
        }
    }

    public static final class RequiredConnectionTagState extends CommunicationStateType {
        public static final RequiredConnectionTagState INSTANCE = new RequiredConnectionTagState();

        private RequiredConnectionTagState() {
            super(null);
        }
    }

    public static final class SocketInfo extends CommunicationStateType {
        public static final SocketInfo INSTANCE = new SocketInfo();

        private SocketInfo() {
            super(null);
        }
    }

    public static final class UsbInfo extends CommunicationStateType {
        public static final UsbInfo INSTANCE = new UsbInfo();

        private UsbInfo() {
            super(null);
        }
    }

    private CommunicationStateType() {
    }

    /**
     * Every nested subclass calls super(null), which resolves to this constructor because the
     * private one takes no argument.
     */
    public CommunicationStateType(DefaultConstructorMarker marker) {
        this();
    }
}
