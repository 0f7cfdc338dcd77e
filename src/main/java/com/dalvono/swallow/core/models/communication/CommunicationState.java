/*
 * Models the values a device connection can report as a closed family of state classes. Each is
 * tagged with a CommunicationStateType that consumers can compare without inspecting the payload.
 * Fixed states are singletons, payload states are built per value, and the flag-style states share
 * BooleanState. Each constructor first passes its type tag up to the base class, then checks its
 * non-null parameters and stores the payload, so the tag returned by getType is fixed at
 * construction.
 */
package com.dalvono.swallow.core.models.communication;

import app.device.data.HubFirmwareDataGroup;
import app.device.data.HubPairedSensorInfoDataGroup;

import com.dalvono.swallow.core.models.omron.OmronGender;

import device.ble.MedicalGattUuids;

import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class CommunicationState {
    /**
     * Only one instance exists because the constructor is private, so comparing by identity
     * against INSTANCE is enough.
     */
    public static final class None extends CommunicationState {
        public static final CommunicationState.None INSTANCE = new CommunicationState.None();

        private None() {
            super(CommunicationStateType.None.INSTANCE, null);
        }
    }

    /**
     * Carries the MTU size as given. No range is checked, so zero or negative values pass through.
     */
    public static final class MTUSizeState extends CommunicationState {
        private final int size;

        public MTUSizeState(int size) {
            super(CommunicationStateType.MTUSize.INSTANCE, null);
            this.size = size;
        }

        public final int getSize() {
            return this.size;
        }
    }

    /**
     * Wraps a SensorHandOffState under the HandOffState tag. A null state is rejected by
     * checkNotNullParameter after the tag is already passed up.
     */
    public static final class HandOffState extends CommunicationState {
        private final SensorHandOffState state;

        public HandOffState(SensorHandOffState sensorHandOffState) {
            super(CommunicationStateType.HandOffState.INSTANCE, null);
            Intrinsics.checkNotNullParameter(sensorHandOffState, "state");
            this.state = sensorHandOffState;
        }

        public final SensorHandOffState getState() {
            return this.state;
        }
    }

    /**
     * Both hub info states use tags under the DeviceInfoState branch, so a consumer can test the
     * tag for DeviceInfoState to catch either one.
     */
    public static final class HubFirmwareInfoState extends CommunicationState {
        private final HubFirmwareDataGroup state;

        public HubFirmwareInfoState(HubFirmwareDataGroup hubFirmwareDataGroup) {
            super(CommunicationStateType.DeviceInfoState.HubFirmwareInfo.INSTANCE, null);
            Intrinsics.checkNotNullParameter(hubFirmwareDataGroup, "state");
            this.state = hubFirmwareDataGroup;
        }

        public final HubFirmwareDataGroup getState() {
            return this.state;
        }
    }

    public static final class HubPairedSensorInfoState extends CommunicationState {
        private final HubPairedSensorInfoDataGroup state;

        public HubPairedSensorInfoState(HubPairedSensorInfoDataGroup hubPairedSensorInfoDataGroup) {
            super(CommunicationStateType.DeviceInfoState.HubPairedSensorInfo.INSTANCE, null);
            Intrinsics.checkNotNullParameter(hubPairedSensorInfoDataGroup, "state");
            this.state = hubPairedSensorInfoDataGroup;
        }

        public final HubPairedSensorInfoDataGroup getState() {
            return this.state;
        }
    }

    /**
     * Unlike the other payload states, the module is not null-checked, so getState may return
     * null.
     */
    public static final class ModuleState extends CommunicationState {
        private final Module state;

        public ModuleState(Module module) {
            super(CommunicationStateType.Module.INSTANCE, null);
            this.state = module;
        }

        public final Module getState() {
            return this.state;
        }
    }

    /**
     * The module ID must be non-null, unlike the Module state above.
     */
    public static final class ModuleIDState extends CommunicationState {
        private final ModuleID state;

        public ModuleIDState(ModuleID moduleID) {
            super(CommunicationStateType.ModuleID.INSTANCE, null);
            Intrinsics.checkNotNullParameter(moduleID, "state");
            this.state = moduleID;
        }

        public final ModuleID getState() {
            return this.state;
        }
    }

    /**
     * Stores the caller's set reference directly, so later changes to that set are visible through
     * getState.
     */
    public static final class RequiredConnectionTagState extends CommunicationState {
        private final Set<String> state;

        public RequiredConnectionTagState(Set<String> tags) {
            super(CommunicationStateType.RequiredConnectionTagState.INSTANCE, null);
            Intrinsics.checkNotNullParameter(tags, "state");
            this.state = tags;
        }

        public final Set<String> getState() {
            return this.state;
        }
    }

    /**
     * Holds user profile values for the user at userIndex. dateOfBirth is kept as a string, and
     * neither height nor index is range-checked.
     */
    public static final class OmronUserState extends CommunicationState {
        private final String dateOfBirth;
        private final OmronGender gender;
        private final int height;
        private final int userIndex;

        public final String getDateOfBirth() {
            return this.dateOfBirth;
        }

        public final OmronGender getGender() {
            return this.gender;
        }

        public final int getHeight() {
            return this.height;
        }

        public final int getUserIndex() {
            return this.userIndex;
        }

        public OmronUserState(int userIndex, String dateOfBirth, int height, OmronGender omronGender) {
            super(CommunicationStateType.OmronUserState.INSTANCE, null);
            Intrinsics.checkNotNullParameter(dateOfBirth, "dateOfBirth");
            Intrinsics.checkNotNullParameter(omronGender, "gender");
            this.userIndex = userIndex;
            this.dateOfBirth = dateOfBirth;
            this.height = height;
            this.gender = omronGender;
        }

        /**
         * Each set bit in mask substitutes a default: bit 1 gives userIndex 1, bit 2 gives
         * dateOfBirth "2001-01-01", bit 4 gives height 170, and bit 8 gives gender
         * MedicalGattUuids.USER_GENDER.
         */
        public OmronUserState(int userIndex, String dateOfBirth, int height, OmronGender omronGender, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? 1 : userIndex, (mask & 2) != 0 ? "2001-01-01" : dateOfBirth, (mask & 4) != 0 ? 170 : height, (mask & 8) != 0 ? MedicalGattUuids.USER_GENDER : omronGender);
        }

        /**
         * Mask 15 sets all four bits, so the zeros and nulls passed here are discarded and every
         * field takes its default. For example, userIndex becomes 1 and height becomes 170.
         */
        public OmronUserState() {
            this(0, null, 0, null, 15, null);
        }
    }

    /**
     * Holds connection details for a socket. Only ip is required, while the certificate path, its
     * password and the pairing key may be null.
     */
    public static final class SocketInfo extends CommunicationState {
        private final String certPassword;
        private final String certPath;
        private final String ip;
        private final boolean isSSL;
        private final String pairingKey;
        private final int port;

        public final String getCertPassword() {
            return this.certPassword;
        }

        public final String getCertPath() {
            return this.certPath;
        }

        public final String getIp() {
            return this.ip;
        }

        public final String getPairingKey() {
            return this.pairingKey;
        }

        public final int getPort() {
            return this.port;
        }

        public final boolean isSSL() {
            return this.isSSL;
        }

        /**
         * Port is stored with no range check, and isSSL does not require certPath or certPassword
         * to be set.
         */
        public SocketInfo(String ip, int port, boolean isSSL, String certPath, String certPassword, String pairingKey) {
            super(CommunicationStateType.SocketInfo.INSTANCE, null);
            Intrinsics.checkNotNullParameter(ip, "ip");
            this.ip = ip;
            this.port = port;
            this.isSSL = isSSL;
            this.certPath = certPath;
            this.certPassword = certPassword;
            this.pairingKey = pairingKey;
        }

        /**
         * Bits 4, 8, 16 and 32 reset isSSL to false and the last three strings to null. ip and
         * port have no default and always pass through. For mask 12, isSSL becomes false and
         * certPath becomes null.
         */
        public SocketInfo(String ip, int port, boolean isSSL, String certPath, String certPassword, String pairingKey, int mask, DefaultConstructorMarker marker) {
            this(ip, port, (mask & 4) != 0 ? false : isSSL, (mask & 8) != 0 ? null : certPath, (mask & 16) != 0 ? null : certPassword, (mask & 32) != 0 ? null : pairingKey);
        }
    }

    /**
     * Describes an attached USB device. Both IDs are plain ints with no range check, while the
     * three strings must be non-null.
     */
    public static final class UsbInfo extends CommunicationState {
        private final String manufactureName;
        private final int productId;
        private final String serialNumber;
        private final int vendorId;
        private final String version;

        public final String getManufactureName() {
            return this.manufactureName;
        }

        public final int getProductId() {
            return this.productId;
        }

        public final String getSerialNumber() {
            return this.serialNumber;
        }

        public final int getVendorId() {
            return this.vendorId;
        }

        public final String getVersion() {
            return this.version;
        }

        public UsbInfo(int productId, int vendorId, String manufactureName, String version, String serialNumber) {
            super(CommunicationStateType.UsbInfo.INSTANCE, null);
            Intrinsics.checkNotNullParameter(manufactureName, "manufactureName");
            Intrinsics.checkNotNullParameter(version, "version");
            Intrinsics.checkNotNullParameter(serialNumber, "serialNumber");
            this.productId = productId;
            this.vendorId = vendorId;
            this.manufactureName = manufactureName;
            this.version = version;
            this.serialNumber = serialNumber;
        }
    }

    /**
     * Base for states whose payload is a single flag. Each subclass fixes its own type tag, so the
     * same boolean can mean different things.
     */
    public static abstract class BooleanState extends CommunicationState {
        private final boolean value;

        public final boolean getValue() {
            return this.value;
        }

        private BooleanState(boolean value, CommunicationStateType communicationStateType) {
            super(communicationStateType, null);
            this.value = value;
        }

        public BooleanState(boolean value, CommunicationStateType communicationStateType, DefaultConstructorMarker marker) {
            this(value, communicationStateType);
        }
    }

    public static final class Asic extends BooleanState {
        public Asic(boolean value) {
            super(value, CommunicationStateType.AsicState.INSTANCE, null);
        }
    }

    public static final class DataCollection extends BooleanState {
        public DataCollection(boolean value) {
            super(value, CommunicationStateType.DataCollectionState.INSTANCE, null);
        }
    }

    /**
     * Tagged BatteryState, so match on CommunicationStateType.BatteryState when looking for this
     * state.
     */
    public static final class LowBattery extends BooleanState {
        public LowBattery(boolean value) {
            super(value, CommunicationStateType.BatteryState.INSTANCE, null);
        }
    }

    public static final class BondingRequired extends BooleanState {
        public BondingRequired(boolean value) {
            super(value, CommunicationStateType.BondingRequired.INSTANCE, null);
        }
    }

    /**
     * Open and generic so that callers can add their own payloads. The CustomDataState instance,
     * which carries a key, serves as the tag. The value itself is not checked and may be null.
     */
    public static class CustomData<T> extends CommunicationState {
        private final T value;

        public final T getValue() {
            return this.value;
        }

        public CustomData(T value, CommunicationStateType.CustomDataState customDataState) {
            super(customDataState, null);
            Intrinsics.checkNotNullParameter(customDataState, "type");
            this.value = value;
        }
    }

    /**
     * Set once by the private constructor and never changed. Subclasses reach it through the
     * marker constructor below.
     */
    private final CommunicationStateType type;

    private CommunicationState(CommunicationStateType communicationStateType) {
        this.type = communicationStateType;
    }

    public final CommunicationStateType getType() {
        return this.type;
    }

    /**
     * The nested subclasses call this with a null marker. The marker is ignored, and only the type
     * tag is forwarded.
     */
    public CommunicationState(CommunicationStateType communicationStateType, DefaultConstructorMarker marker) {
        this(communicationStateType);
    }
}
