package com.dalvono.swallow.core.models.communication;

/**
 * Class representing a feature type with its availability.
 *
 * <p>This abstract class defines a feature type and its availability status. The feature type is represented by an abstract class [FeatureType], and
 * the availability status is represented by an abstract class [Availability].
 *
 * Instances of [Feature] provide a way to encapsulate the type of a feature and its availability.
 *
 * @property type The type of the feature.
 * @property availability The availability status of the feature.
 */
public abstract class Feature {

    /**
     * Each leaf passes one fixed FeatureType singleton to this class, so every Network leaf
     * reports FeatureType.Network.INSTANCE and a check with == on the result is reliable.
     */
    public final FeatureType getType() {
        return type;
    }

    /**
     * Several leaves share one Availability. For example, Location.PermissionRequired and
     * Location.PermissionDenied both report Denied, so only the leaf instance tells them apart.
     */
    public final Availability getAvailability() {
        return availability;
    }

    /**
     * Both fields are final and set once in the constructor, so a leaf's state cannot change after
     * class initialization. There are no null checks.
     */
    private final FeatureType type;
    private final Availability availability;

    /**
     * The constructor is private, so only classes nested in this file can extend Feature. The set
     * of states is closed, and adding a state means adding a nested class here.
     */
    private Feature(FeatureType type, Availability availability) {
        this.type = type;
        this.availability = availability;
    }


    /**
     * Represents the network feature type and its availability status.
     *
     * @property Unknown The network feature is in an unknown state.
     * @property NoSupport The network feature is not supported.
     * @property Cellular The network feature is available through a cellular connection.
     * @property Wifi The network feature is available through a WiFi connection.
     * @property Offline The network feature is offline.
     */
    public static abstract class Network extends Feature {
        /**
         * This constructor is private, so only the leaves nested below can extend Network, and all
         * of them carry FeatureType.Network.
         */
        private Network(Availability availability) {
            super(FeatureType.Network.INSTANCE, availability);
        }

        /**
         * Each leaf has a private constructor and one INSTANCE, so there is exactly one object per
         * state. Both == and instanceof identify it.
         */
        public static final class Unknown extends Network{
            public static final Unknown INSTANCE = new Unknown();
            private Unknown() {
                super(Availability.Unknown.INSTANCE);
            }
        }

        public static final class NoSupport extends Network{
            public static final NoSupport INSTANCE = new NoSupport();
            private NoSupport() {
                super(Availability.Unsupported.INSTANCE);
            }
        }

        /**
         * Cellular maps to PartiallyAvailable while Wifi maps to Available. Code that checks only
         * availability sees a cellular link as partial.
         */
        public static final class Cellular extends Network{
            public static final Cellular INSTANCE = new Cellular();
            private Cellular() {
                super(Availability.PartiallyAvailable.INSTANCE);
            }
        }

        public static final class Wifi extends Network{
            public static final Wifi INSTANCE = new Wifi();
            private Wifi() {
                super(Availability.Available.INSTANCE);
            }
        }

        /**
         * Offline maps to Unavailable and NoSupport maps to Unsupported, so the two stay distinct
         * at the availability level.
         */
        public static final class Offline extends Network{
            public static final Offline INSTANCE = new Offline();
            private Offline() {
                super(Availability.Unavailable.INSTANCE);
            }
        }
    }

    /**
     * Represents the Bluetooth LE feature type and its availability status.
     *
     * @property Unknown The Bluetooth LE feature is in an unknown state.
     * @property NoSupport The Bluetooth LE feature is not supported.
     * @property TurnedOff The Bluetooth LE feature is turned off.
     * @property PermissionRequired The Bluetooth LE feature permission is required.
     * @property PermissionDenied The Bluetooth LE feature permission is denied.
     * @property BackgroundPermissionRequired The Bluetooth LE feature background permission is required.
     * @property Busy The Bluetooth LE feature is busy.
     * @property Ready The Bluetooth LE feature is ready.
     */
    public static abstract class BluetoothBle extends Feature {
        /**
         * Only the leaves nested below can extend BluetoothBle, and they all carry
         * FeatureType.BluetoothBle.
         */
        private BluetoothBle(Availability availability) {
            super(FeatureType.BluetoothBle.INSTANCE, availability);
        }

        public static final class Unknown extends BluetoothBle{
            public static final Unknown INSTANCE = new Unknown();
            private Unknown() {
                super(Availability.Unknown.INSTANCE);
            }
        }

        public static final class NoSupport extends BluetoothBle{
            public static final NoSupport INSTANCE = new NoSupport();
            private NoSupport() {
                super(Availability.Unsupported.INSTANCE);
            }
        }

        /**
         * TurnedOff maps to Disabled, which is separate from both Unsupported and Denied.
         */
        public static final class TurnedOff extends BluetoothBle{
            public static final TurnedOff INSTANCE = new TurnedOff();
            private TurnedOff() {
                super(Availability.Disabled.INSTANCE);
            }
        }

        /**
         * PermissionRequired and PermissionDenied both map to Denied. A switch on availability
         * cannot separate them.
         */
        public static final class PermissionRequired extends BluetoothBle{
            public static final PermissionRequired INSTANCE = new PermissionRequired();
            private PermissionRequired() {
                super(Availability.Denied.INSTANCE);
            }
        }

        public static final class PermissionDenied extends BluetoothBle{
            public static final PermissionDenied INSTANCE = new PermissionDenied();
            private PermissionDenied() {
                super(Availability.Denied.INSTANCE);
            }
        }

        /**
         * BackgroundPermissionRequired and Busy both map to PartiallyAvailable. Only Ready maps to
         * Available.
         */
        public static final class BackgroundPermissionRequired extends BluetoothBle{
            public static final BackgroundPermissionRequired INSTANCE = new BackgroundPermissionRequired();
            private BackgroundPermissionRequired() {
                super(Availability.PartiallyAvailable.INSTANCE);
            }
        }

        public static final class Busy extends BluetoothBle{
            public static final Busy INSTANCE = new Busy();
            private Busy() {
                super(Availability.PartiallyAvailable.INSTANCE);
            }
        }



        public static final class Ready extends BluetoothBle{
            public static final Ready INSTANCE = new Ready();
            private Ready() {
                super(Availability.Available.INSTANCE);
            }
        }
    }

    /**
     * Represents the location feature type and its availability status.
     *
     * @property Unknown Indicates that the location feature is in an unknown state.
     * @property NoSupport Indicates that the location feature is not supported.
     * @property TurnedOff Indicates that the location feature is turned off.
     * @property PermissionRequired Indicates that the location feature requires permission.
     * @property PermissionDenied Indicates that the location feature permission is denied.
     * @property PreciseLocationPermissionRequired Indicates that the location feature requires precise location permission.
     * @property AlwaysInUseRequired Indicates that the location feature requires always in use permission.
     * @property Busy Indicates that the location feature is busy.
     * @property Ready Indicates that the location feature is ready.
     */
    public static abstract class Location extends Feature {
        /**
         * Only the leaves nested below can extend Location, and they all carry
         * FeatureType.Location.
         */
        private Location(Availability availability) {
            super(FeatureType.Location.INSTANCE, availability);
        }

        public static final class Unknown extends Location{
            public static final Unknown INSTANCE = new Unknown();
            private Unknown() {
                super(Availability.Unknown.INSTANCE);
            }
        }

        public static final class NoSupport extends Location{
            public static final NoSupport INSTANCE = new NoSupport();
            private NoSupport() {
                super(Availability.Unsupported.INSTANCE);
            }
        }

        public static final class TurnedOff extends Location{
            public static final TurnedOff INSTANCE = new TurnedOff();
            private TurnedOff() {
                super(Availability.Disabled.INSTANCE);
            }
        }

        /**
         * PermissionRequired and PermissionDenied both map to Denied, as they do for BluetoothBle.
         */
        public static final class PermissionRequired extends Location{
            public static final PermissionRequired INSTANCE = new PermissionRequired();
            private PermissionRequired() {
                super(Availability.Denied.INSTANCE);
            }
        }

        public static final class PermissionDenied extends Location{
            public static final PermissionDenied INSTANCE = new PermissionDenied();
            private PermissionDenied() {
                super(Availability.Denied.INSTANCE);
            }
        }

        /**
         * PreciseLocationPermissionRequired, AlwaysInUseRequired and Busy all map to
         * PartiallyAvailable, so three different states share one availability.
         */
        public static final class PreciseLocationPermissionRequired extends Location{
            public static final PreciseLocationPermissionRequired INSTANCE = new PreciseLocationPermissionRequired();
            private PreciseLocationPermissionRequired() {
                super(Availability.PartiallyAvailable.INSTANCE);
            }
        }

        public static final class AlwaysInUseRequired extends Location{
            public static final AlwaysInUseRequired INSTANCE = new AlwaysInUseRequired();
            private AlwaysInUseRequired() {
                super(Availability.PartiallyAvailable.INSTANCE);
            }
        }

        public static final class Busy extends Location{
            public static final Busy INSTANCE = new Busy();
            private Busy() {
                super(Availability.PartiallyAvailable.INSTANCE);
            }
        }



        public static final class Ready extends Location{
            public static final Ready INSTANCE = new Ready();
            private Ready() {
                super(Availability.Available.INSTANCE);
            }
        }
    }

    /**
     * This class represents the availability state of external storage.
     *
     * @property Unknown Represents the unknown state of external storage.
     * @property NoSupport Represents the state where external storage is not supported.
     * @property PermissionRequired Represents the state where permission is required for accessing external storage.
     * @property PermissionDenied Represents the state where permission to access external storage is denied.
     * @property ReadOnly Represents the state where external storage is available but in read-only mode.
     * @property Scoped Represents the state where external storage is available but limited to a specific directory or directories.
     * @property OutOfSpace Represents the state where there is not enough space available on the external storage.
     * @property Ready Represents the state where external storage is ready for read and write operations.
     */
    public static abstract class ExternalStorage extends Feature {
        /**
         * Only the leaves nested below can extend ExternalStorage, and they all carry
         * FeatureType.ExternalStorage.
         */
        private ExternalStorage(Availability availability) {
            super(FeatureType.ExternalStorage.INSTANCE, availability);
        }

        public static final class Unknown extends ExternalStorage{
            public static final Unknown INSTANCE = new Unknown();
            private Unknown() {
                super(Availability.Unknown.INSTANCE);
            }
        }

        public static final class NoSupport extends ExternalStorage{
            public static final NoSupport INSTANCE = new NoSupport();
            private NoSupport() {
                super(Availability.Unsupported.INSTANCE);
            }
        }

        /**
         * PermissionRequired and PermissionDenied both map to Denied.
         */
        public static final class PermissionRequired extends ExternalStorage{
            public static final PermissionRequired INSTANCE = new PermissionRequired();
            private PermissionRequired() {
                super(Availability.Denied.INSTANCE);
            }
        }

        public static final class PermissionDenied extends ExternalStorage{
            public static final PermissionDenied INSTANCE = new PermissionDenied();
            private PermissionDenied() {
                super(Availability.Denied.INSTANCE);
            }
        }

        /**
         * ReadOnly and Scoped both map to PartiallyAvailable, while OutOfSpace maps to
         * Unavailable.
         */
        public static final class ReadOnly extends ExternalStorage{
            public static final ReadOnly INSTANCE = new ReadOnly();
            private ReadOnly() {
                super(Availability.PartiallyAvailable.INSTANCE);
            }
        }

        public static final class Scoped extends ExternalStorage{
            public static final Scoped INSTANCE = new Scoped();
            private Scoped() {
                super(Availability.PartiallyAvailable.INSTANCE);
            }
        }

        public static final class OutOfSpace extends ExternalStorage{
            public static final OutOfSpace INSTANCE = new OutOfSpace();
            private OutOfSpace() {
                super(Availability.Unavailable.INSTANCE);
            }
        }

        public static final class Ready extends ExternalStorage{
            public static final Ready INSTANCE = new Ready();
            private Ready() {
                super(Availability.Available.INSTANCE);
            }
        }
    }

    /**
     * Internal storage feature type which represents the state and availability of the internal storage.
     *
     * @param availability The overall availability of the internal storage.
     */
    public static abstract class InternalStorage extends Feature {
        /**
         * InternalStorage has only three leaves: Unknown, OutOfSpace and Ready. There is no
         * NoSupport or permission state, so a switch over its leaves needs three cases.
         */
        private InternalStorage(Availability availability) {
            super(FeatureType.InternalStorage.INSTANCE, availability);
        }

        public static final class Unknown extends InternalStorage{
            public static final Unknown INSTANCE = new Unknown();
            private Unknown() {
                super(Availability.Unknown.INSTANCE);
            }
        }

        public static final class OutOfSpace extends InternalStorage{
            public static final OutOfSpace INSTANCE = new OutOfSpace();
            private OutOfSpace() {
                super(Availability.Unavailable.INSTANCE);
            }
        }

        public static final class Ready extends InternalStorage{
            public static final Ready INSTANCE = new Ready();
            private Ready() {
                super(Availability.Available.INSTANCE);
            }
        }
    }
}
