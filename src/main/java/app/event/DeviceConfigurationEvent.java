/*
 * Custom data message holding a device's serial numbers, hardware revisions, per-part firmware
 * versions and chip, gas gauge and ASIC information. Every field starts as an empty array or
 * string, so an unfilled event prints empty values rather than null. formatSerialNumber renders a
 * four-byte serial, and toString dumps every field for logging.
 */
package app.event;

import java.util.Arrays;

import messages.BaseMessage;
import messages.Message2;

public class DeviceConfigurationEvent extends BaseMessage {

    public byte[] serialNumber = {};

    public int hardwareRevision = 0;

    public String p1BootloaderVersion = "";

    public String p1SoftDeviceVersion = "";

    public String p1ApplicationVersion = "";

    public byte[] p1FactoryInformation = {};

    public String p2BootloaderVersion = "";

    public String p2ApplicationVersion = "";

    public byte[] p2ChipInformation = {};

    public byte[] gasGaugeInformation = {};

    public byte[] sensorBoardSerialNumber = {};

    public byte[] sensorBoardHardwareRevision = {};

    public String p3BootloaderVersion = "";

    public String p3ApplicationVersion = "";

    public byte[] p3ChipInformation = {};

    public byte[] asicHardwareId = {};

    public DeviceConfigurationEvent() {
        super(Message2.MessageType.CUSTOM_DATA);
    }

    /**
     * Needs exactly four bytes, else "NA", which includes the empty default. The first byte
     * becomes a character, bytes 1 and 2 two uppercase hex digits each, and byte 3 a three-digit
     * unsigned decimal: {0x41, 0x12, 0xAB, 0xC8} gives "A12AB-200".
     */
    public String formatSerialNumber(final byte[] serialNumber) {
        if (serialNumber.length != 4) {
            return "NA";
        }
        return "" + (char) serialNumber[0] + String.format("%02X", serialNumber[1]) +
                    String.format("%02X", serialNumber[2]) +
                    "-" +
                    String.format("%03d",(int)(serialNumber[3]&0x000000ff));
    }

    @Override
    public String toString() {
        // Some labels differ from the field names, such as ibSerialNumber and asicHardwareID, so
        // log searches must use the label.
        return "DeviceConfigurationEvent{" +
               "ibSerialNumber=" + Arrays.toString(serialNumber) +
               ", ibHardwareRevision=" + hardwareRevision +
               ", p1BootloaderVersion='" + p1BootloaderVersion + '\'' +
               ", p1SoftDeviceVersion='" + p1SoftDeviceVersion + '\'' +
               ", p1ApplicationVersion='" + p1ApplicationVersion + '\'' +
               ", p1FactoryInformation=" + Arrays.toString(p1FactoryInformation) +
               ", p2BootloaderVersion='" + p2BootloaderVersion + '\'' +
               ", p2ApplicationVersion='" + p2ApplicationVersion + '\'' +
               ", p2ChipInformation=" + Arrays.toString(p2ChipInformation) +
               ", ibGasGaugeInformation=" + Arrays.toString(gasGaugeInformation) +
               ", sensorBoardSerialNumber=" + Arrays.toString(sensorBoardSerialNumber) +
               ", sensorBoardHardwareRevision=" + Arrays.toString(sensorBoardHardwareRevision) +
               ", p3BootloaderVersion='" + p3BootloaderVersion + '\'' +
               ", p3ApplicationVersion='" + p3ApplicationVersion + '\'' +
               ", p3ChipInformation=" + Arrays.toString(p3ChipInformation) +
               ", asicHardwareID=" + Arrays.toString(asicHardwareId) +
               '}';
    }
}
