package com.dalvono.swallow.core.models.communication;

/**
 * Abstract class representing the type of a feature.
 *
 * This class defines the different types of features that can be used.
 * Its constructor is private, so it can only have a finite set of subclasses.
 *
 * @property Network Represents the Network feature.
 * @property BluetoothBle Represents the Bluetooth LE feature.
 * @property Location Represents the Location feature.
 * @property ExternalStorage Represents the External Storage feature.
 * @property InternalStorage Represents the Internal Storage feature.
 */
public abstract  class FeatureType {

    /**
     * The constructor is private, so only the five nested classes can extend FeatureType and the
     * set of types is fixed.
     */
    private FeatureType() {
    }

    /**
     * Network feature type indicating network connectivity.
     */
    public static final class Network extends FeatureType {
        /**
         * Each type is a singleton with a private constructor. No class here overrides equals, so
         * equals is identity, the same as ==.
         */
        public static final Network INSTANCE = new Network();

        private Network() {
        }
    }

    /**
     * Represents the Bluetooth LE feature.
     *
     * This type is used to identify a feature that utilizes Bluetooth Low Energy (BLE) technology.
     * BLE is a low-power wireless technology that enables communication between devices within a short range.
     *
     * @property INSTANCE The singleton instance of [BluetoothBle].
     */
    public static final class BluetoothBle extends FeatureType {
        /**
         * As with the other types, INSTANCE is the only object of this class.
         */
        public static final BluetoothBle INSTANCE = new BluetoothBle();

        private BluetoothBle() {
        }
    }

    /**
     * Represents a feature type of a location-based nature.
     *
     * The Location class is designed to be a singleton, which means there can only be one instance of it within the application.
     * To access the instance of the Location feature type, use the INSTANCE property.
     */
    public static final class Location extends FeatureType {
        public static final Location INSTANCE = new Location();

        private Location() {
        }
    }

    /**
     * ExternalStorage represents the feature type for external storage.
     *
     * @property INSTANCE The singleton instance of the ExternalStorage feature.
     */
    public static final class ExternalStorage extends FeatureType {
        public static final ExternalStorage INSTANCE = new ExternalStorage();

        private ExternalStorage() {
        }
    }

    /**
     * Represents the internal storage feature type.
     *
     * The InternalStorage class represents the feature type for the internal storage of a device.
     *
     * @property INSTANCE The singleton instance of the InternalStorage feature.
     */
    public static final class InternalStorage extends FeatureType {
        public static final InternalStorage INSTANCE = new InternalStorage();

        private InternalStorage() {
        }
    }
}
