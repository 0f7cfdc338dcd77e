/*
 * Holds what one scanned BLE device reported: company id, serial number, BluetoothDevice handle,
 * firmware, product type, variant and name. Records compare and hash by the BluetoothDevice alone.
 */
package ble;

import android.bluetooth.BluetoothDevice;

import java.util.Objects;

public class BleDeviceData {

  public int companyId;
  public SerialNumber serialNumber;
  public BluetoothDevice macAddress;
  // Callers also name macAddress `bluetoothDevice` / `device` (Kotlin descriptor BleDeviceData).
  public String firmwareVersion;
  public ProductType productType;
  public DeviceVariant productVariant;

  public String name;

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    BleDeviceData bleDeviceData = (BleDeviceData) o;
    // Equality ignores every other field, so two records for the same device match in sets and
    // maps even when their serial or variant differ.
    return Objects.equals(macAddress, bleDeviceData.macAddress);
  }

  @Override
  public int hashCode() {
    return Objects.hash(macAddress);
  }

  @Override
  public String toString() {
    return "BleDeviceData{"
      + "companyId="
      + companyId
      + ", serialNumber="
      + serialNumber
      + ", MacAddress="
      + macAddress
      + ", productType="
      + productType
      + ", productVariant="
      + productVariant
      + ", scanResult="
      + null
      + '}';
  }
}
