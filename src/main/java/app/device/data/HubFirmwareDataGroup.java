/*
 * Immutable record of the hub's firmware version string, build number, board type and serial
 * number, reported under GROUP_HUB_FIRMWARE_INFO with CommandCode constant 5.
 */
package app.device.data;

import java.util.Objects;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import data.CommandCode;

public class HubFirmwareDataGroup
        extends CommandCode
        implements GroupProvider {

    public final String firmwareVersion;
    /**
     * Java bytes are signed, so a raw build number above 127 is held as a negative value; for
     * example, 200 becomes -56.
     */
    public final byte buildNumber;
    public final byte boardType;
    public final String serialNumber;

    public HubFirmwareDataGroup(String firmwareVersion, byte buildNumber, byte boardType, String serialNumber) {
        super(5);
        this.firmwareVersion = firmwareVersion;
        this.buildNumber = buildNumber;
        this.boardType = boardType;
        this.serialNumber = serialNumber;
    }

    @Override
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_HUB_FIRMWARE_INFO;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HubFirmwareDataGroup that = (HubFirmwareDataGroup) o;
        // The two bytes are compared first as cheap primitive checks. The version and serial
        // strings go through Objects.equals, so a null on both sides matches.
        return buildNumber == that.buildNumber &&
               boardType == that.boardType &&
               Objects.equals(firmwareVersion, that.firmwareVersion) &&
               Objects.equals(serialNumber, that.serialNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hash(firmwareVersion, buildNumber, boardType, serialNumber);
    }

    @Override
    public String toString() {
        return "HubFirmwareDataGroup{" +
               "firmwareVersion='" + firmwareVersion + '\'' +
               ", buildNumber=" + buildNumber +
               ", boardType=" + boardType +
               ", serialnumber='" + serialNumber + '\'' +
               '}';
    }
}
