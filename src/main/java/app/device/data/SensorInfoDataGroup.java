/*
 * Immutable record of version and hardware details for the air unit and the receiver. It holds
 * firmware versions, board types and host communication protocol revisions for both, plus the air
 * sensor's family member, calibration curve bin and EPROM version. It is tagged with
 * GROUP_HUB_PAIRED_SENSOR_INFO and CommandCode constant 2. Equality, hashing and the text form
 * cover all nine fields.
 */
package app.device.data;

import java.util.Objects;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import data.CommandCode;

public class SensorInfoDataGroup
        extends CommandCode
        implements GroupProvider {

    /**
     * The air firmware version is a String while the receiver's is a short. The two can't be
     * compared directly and appear differently in toString, where the air value is quoted and the
     * receiver value is not.
     */
    public final String airFirmwareVersion;
    public final byte airBoardType;
    public final byte airHostComProtocolRevision;
    /**
     * A signed 16-bit value from -32768 to 32767, so a raw 65535 reads as -1. The EPROM version
     * field below has the same range.
     */
    public final short receiverFirmwareVersion;
    public final byte receiverBoardType;
    public final byte receiverHostComProtocolRevision;
    public final byte airSensorFamilyMember;
    public final byte airSensorCalCurveBin;
    public final short airSensorEpromVersion;

    /**
     * Parameters arrive in the same order the fields are declared. Six are bytes and two are
     * shorts, and a byte also widens into a short slot, so mixing up neighbouring arguments
     * compiles and stores values in the wrong fields.
     */
    public SensorInfoDataGroup(String airFirmwareVersion, byte airBoardType, byte airHostComProtocolRevision,
                               short receiverFirmwareVersion, byte receiverBoardType,
                               byte receiverHostComProtocolRevision, byte airSensorFamilyMember,
                               byte airSensorCalCurveBin, short airSensorEpromVersion) {
        super(2);
        this.airFirmwareVersion = airFirmwareVersion;
        this.airBoardType = airBoardType;
        this.airHostComProtocolRevision = airHostComProtocolRevision;
        this.receiverFirmwareVersion = receiverFirmwareVersion;
        this.receiverBoardType = receiverBoardType;
        this.receiverHostComProtocolRevision = receiverHostComProtocolRevision;
        this.airSensorFamilyMember = airSensorFamilyMember;
        this.airSensorCalCurveBin = airSensorCalCurveBin;
        this.airSensorEpromVersion = airSensorEpromVersion;
    }

    @Override
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_HUB_PAIRED_SENSOR_INFO;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SensorInfoDataGroup that = (SensorInfoDataGroup) o;
        // All eight primitive fields are compared first with ==. The only reference field, the air
        // firmware string, is left for a null-tolerant Objects.equals at the end.
        return airBoardType == that.airBoardType &&
               airHostComProtocolRevision == that.airHostComProtocolRevision &&
               receiverFirmwareVersion == that.receiverFirmwareVersion &&
               receiverBoardType == that.receiverBoardType &&
               receiverHostComProtocolRevision == that.receiverHostComProtocolRevision &&
               airSensorFamilyMember == that.airSensorFamilyMember &&
               airSensorCalCurveBin == that.airSensorCalCurveBin &&
               airSensorEpromVersion == that.airSensorEpromVersion &&
               Objects.equals(airFirmwareVersion, that.airFirmwareVersion);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares; the byte and short values are boxed by
        // Objects.hash.
        return Objects.hash(airFirmwareVersion, airBoardType, airHostComProtocolRevision, receiverFirmwareVersion,
                receiverBoardType, receiverHostComProtocolRevision, airSensorFamilyMember,
                airSensorCalCurveBin, airSensorEpromVersion);
    }

    @Override
    public String toString() {
        return "SensorInfoDataGroup{" +
               "airFirmwareVersion='" + airFirmwareVersion + '\'' +
               ", airBoardType=" + airBoardType +
               ", airHostComProtocolRevision=" + airHostComProtocolRevision +
               ", receiverFirmwareVersion=" + receiverFirmwareVersion +
               ", receiverBoardType=" + receiverBoardType +
               ", receiverHostComProtocolRevision=" + receiverHostComProtocolRevision +
               ", airSensorFamilyMember=" + airSensorFamilyMember +
               ", airSensorCalCurveBin=" + airSensorCalCurveBin +
               ", airSensorEPROMVersion=" + airSensorEpromVersion +
               '}';
    }
}
