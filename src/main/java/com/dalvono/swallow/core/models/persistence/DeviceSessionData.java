/*
 * Holds one device's saved session as a serializable, mostly mutable record and derives the
 * objects other code needs from it. getBluetoothDevice resolves sessionId as a Bluetooth address
 * only when the module's connection type is BLE. getDeviceData turns the stored company, product
 * and variant numbers and serial bytes into a fresh BleDeviceData. getSession wraps sessionId and
 * name in a new CommunicationSession. The full constructor rejects null for every field except
 * proxyAddress and pin, while the mask constructor fills in defaults for the fields whose bits are
 * set.
 */
package com.dalvono.swallow.core.models.persistence;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ModuleID;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.HashMap;

import ble.BleDeviceData;
import ble.DeviceVariant;
import ble.ProductType;
import ble.SerialNumber;
import ble.TransportType;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class DeviceSessionData implements Serializable {

    /**
     * Used as the Bluetooth hardware address when the module is BLE, so getRemoteDevice needs it
     * in valid address form or it throws IllegalArgumentException; the mask default is the empty
     * string.
     */
    private String sessionId;

    private String name;

    private ModuleID moduleID;

    private int companyId;

    /**
     * Read as an ordinal into ProductType.values(), so getDeviceData needs a value from 0 up to
     * the constant count minus one; the mask default -1 makes that lookup throw
     * ArrayIndexOutOfBoundsException. productVariant follows the same rule against DeviceVariant.
     */
    private int productType;

    private int productVariant;

    private byte[] serialNumber;

    private boolean shouldAutoConnect;

    private String proxyAddress;

    /**
     * Has no setter and keeps the constructor value for the object's lifetime; it may be null.
     */
    private final String pin;

    /**
     * The reference is final but the map is not, and getExtraData returns this same map, so
     * entries added through it are stored here.
     */
    private final HashMap<String, String> extraData;

    private boolean isAsic;

    private boolean bondingRequired;

    /**
     * Gets Bluetooth Device
     *
     * Returns nullable [BluetoothDevice] configured in this session
     * @return [BluetoothDevice]
     */
    public final BluetoothDevice getBluetoothDevice() {
        // BluetoothAdapter.getDefaultAdapter() returns null on hardware without Bluetooth, so this
        // line depends on an adapter being present whenever the connection type is BLE.
        return this.moduleID.getConnectionType() == TransportType.BLE
                ? BluetoothAdapter.getDefaultAdapter().getRemoteDevice(this.sessionId)
                : null;
    }

    public final boolean getBondingRequired() {
        return this.bondingRequired;
    }

    public final int getCompanyId() {
        return this.companyId;
    }

    public final BleDeviceData getDeviceData() {
        // Builds a new BleDeviceData on each call, so changing the returned object does not change
        // this session's fields.
        BleDeviceData bleDeviceData = new BleDeviceData();
        bleDeviceData.companyId = this.companyId;
        bleDeviceData.productType = ProductType.values()[this.productType];
        bleDeviceData.productVariant = DeviceVariant.values()[this.productVariant];
        bleDeviceData.serialNumber = new SerialNumber(this.serialNumber);
        return bleDeviceData;
    }

    public final HashMap<String, String> getExtraData() {
        return this.extraData;
    }

    public final ModuleID getModuleID() {
        return this.moduleID;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPin() {
        return this.pin;
    }

    public final int getProductType() {
        return this.productType;
    }

    public final int getProductVariant() {
        return this.productVariant;
    }

    public final String getProxyAddress() {
        return this.proxyAddress;
    }

    public final byte[] getSerialNumber() {
        return this.serialNumber;
    }

    public final CommunicationSession getSession() {
        return new CommunicationSession(this.sessionId, this.name);
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final boolean getShouldAutoConnect() {
        return this.shouldAutoConnect;
    }

    public final boolean isAsic() {
        return this.isAsic;
    }

    public final void setAsic(boolean isAsic) {
        this.isAsic = isAsic;
    }

    public final void setBondingRequired(boolean bondingRequired) {
        this.bondingRequired = bondingRequired;
    }

    public final void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public final void setModuleID(ModuleID moduleID) {
        Intrinsics.checkNotNullParameter(moduleID, "<set-?>");
        this.moduleID = moduleID;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setProductType(int productType) {
        this.productType = productType;
    }

    public final void setProductVariant(int productVariant) {
        this.productVariant = productVariant;
    }

    public final void setProxyAddress(String proxyAddress) {
        this.proxyAddress = proxyAddress;
    }

    public final void setSerialNumber(byte[] serialNumber) {
        Intrinsics.checkNotNullParameter(serialNumber, "<set-?>");
        this.serialNumber = serialNumber;
    }

    public final void setSessionId(String sessionId) {
        Intrinsics.checkNotNullParameter(sessionId, "<set-?>");
        this.sessionId = sessionId;
    }

    public final void setShouldAutoConnect(boolean shouldAutoConnect) {
        this.shouldAutoConnect = shouldAutoConnect;
    }

    public DeviceSessionData(String sessionId, String name, ModuleID moduleID, int companyId, int productType, int productVariant, byte[] serialNumber, boolean shouldAutoConnect, String proxyAddress, String pin, HashMap<String, String> extraData, boolean isAsic, boolean bondingRequired) {
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(moduleID, "moduleID");
        Intrinsics.checkNotNullParameter(serialNumber, "serialNumber");
        Intrinsics.checkNotNullParameter(extraData, "extraData");
        this.sessionId = sessionId;
        this.name = name;
        this.moduleID = moduleID;
        this.companyId = companyId;
        this.productType = productType;
        this.productVariant = productVariant;
        this.serialNumber = serialNumber;
        this.shouldAutoConnect = shouldAutoConnect;
        this.proxyAddress = proxyAddress;
        this.pin = pin;
        this.extraData = extraData;
        this.isAsic = isAsic;
        this.bondingRequired = bondingRequired;
    }

    public /* synthetic */ DeviceSessionData(String sessionId, String name, ModuleID moduleID, int companyId, int productType, int productVariant, byte[] serialNumber, boolean shouldAutoConnect, String proxyAddress, String pin, HashMap extraData, boolean isAsic, boolean bondingRequired, int mask, DefaultConstructorMarker marker) {
        // Each bit of mask stands for one parameter in order, from 1 for sessionId up to 4096 for
        // bondingRequired, and a set bit replaces that argument with its default. For example,
        // mask 24 (8 + 16) sets companyId and productType to -1 and keeps every other argument.
        this((mask & 1) != 0 ? "" : sessionId, (mask & 2) != 0 ? "" : name, (mask & 4) != 0 ? ModuleID.HUB : moduleID, (mask & 8) != 0 ? -1 : companyId, (mask & 16) != 0 ? -1 : productType, (mask & 32) != 0 ? -1 : productVariant, (mask & 64) != 0 ? new byte[0] : serialNumber, (mask & 128) != 0 ? false : shouldAutoConnect, (mask & 256) != 0 ? null : proxyAddress, (mask & 512) != 0 ? "" : pin, (mask & 1024) != 0 ? new HashMap() : extraData, (mask & 2048) != 0 ? false : isAsic, (mask & 4096) != 0 ? false : bondingRequired);
    }

    public DeviceSessionData() {
        // 8191 is all thirteen bits set, so every null or zero passed here is replaced by a
        // default before the full constructor's null checks run.
        this(null, null, null, 0, 0, 0, null, false, null, null, null, false, false, 8191, null);
    }
}
