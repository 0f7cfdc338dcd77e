/*
 * Immutable pair of hub settings, LED brightness and audio level, reported under GROUP_HUB_SETTING
 * with CommandCode constant 7.
 */
package app.device.data;

import java.util.Objects;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import data.CommandCode;

public class HubSettingDataGroup
        extends CommandCode
        implements GroupProvider {

    /**
     * Both settings are signed bytes, so stored values run from -128 to 127; a raw level of 255
     * would read as -1.
     */
    public final byte hubLedBrightness;
    public final byte hubAudioLevel;

    public HubSettingDataGroup(byte hubLedBrightness, byte hubAudioLevel) {
        super(7);
        this.hubLedBrightness = hubLedBrightness;
        this.hubAudioLevel = hubAudioLevel;
    }

    @Override
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_HUB_SETTING;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HubSettingDataGroup that = (HubSettingDataGroup) o;
        // Groups are equal only when both bytes match, and hashCode boxes the same two values.
        return hubLedBrightness == that.hubLedBrightness &&
               hubAudioLevel == that.hubAudioLevel;
    }

    @Override
    public int hashCode() {
        return Objects.hash(hubLedBrightness, hubAudioLevel);
    }

    @Override
    public String toString() {
        return "HubSettingDataGroup{" +
               "hubLEDBrightness=" + hubLedBrightness +
               ", hubAudioLevel=" + hubAudioLevel +
               '}';
    }
}
