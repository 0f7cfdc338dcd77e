/*
 * Holds one sensor configuration snapshot, tagged ParameterGroup.GROUP_SENSOR_CONFIG. It has eight
 * fields of device and protocol mode types plus four int settings, all final and set once. equals,
 * hashCode and toString each cover all twelve fields. The class is not final, but equals requires
 * the exact class, so a subclass instance is never equal to a plain one.
 */
package health.data;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import app.protocol.PerformanceMode;
import device.protocol.AveragingMode;
import device.protocol.PowerState;
import device.protocol.ProbeMode;
import device.protocol.RespirationFilter;
import device.protocol.SensorSizeRange;
import device.protocol.SpeedMode;
import device.protocol.Toggle;
import java.util.Objects;

public class ConfigurationDataGroup implements GroupProvider {

    public final SensorSizeRange spo2AveragingTime;
    public final ProbeMode sensitivityMode;
    public final Toggle fastSatMode;
    public final PowerState smartToneMode;
    public final RespirationFilter waveformMode;
    public final SpeedMode pViAveragingTime;
    public final AveragingMode rRpAveragingTime;
    public final int rRpFreshnessTimeout;
    public final PerformanceMode opticalMeasurementsMode;
    public final int sensorOperatingMode;
    public final int imuMeasurementMode;
    public final int debugMode;

    /**
     * Nothing is checked here, and object arguments may be null. The eight object parameters have
     * distinct types, so swapping them fails to compile. The int trio sensorOperatingMode,
     * imuMeasurementMode and debugMode sits side by side, so a swap among them compiles silently.
     */
    public ConfigurationDataGroup(SensorSizeRange spo2AveragingTime, ProbeMode sensitivityMode, Toggle fastSatMode, PowerState smartToneMode, RespirationFilter waveformMode, SpeedMode pViAveragingTime, AveragingMode rRpAveragingTime, int rRpFreshnessTimeout, PerformanceMode opticalMeasurementsMode, int sensorOperatingMode, int imuMeasurementMode, int debugMode) {
        this.spo2AveragingTime = spo2AveragingTime;
        this.sensitivityMode = sensitivityMode;
        this.fastSatMode = fastSatMode;
        this.smartToneMode = smartToneMode;
        this.waveformMode = waveformMode;
        this.pViAveragingTime = pViAveragingTime;
        this.rRpAveragingTime = rRpAveragingTime;
        this.rRpFreshnessTimeout = rRpFreshnessTimeout;
        this.opticalMeasurementsMode = opticalMeasurementsMode;
        this.sensorOperatingMode = sensorOperatingMode;
        this.imuMeasurementMode = imuMeasurementMode;
        this.debugMode = debugMode;
    }

    @Override // app.groups.GroupProvider
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_SENSOR_CONFIG;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ConfigurationDataGroup.class != obj.getClass()) {
            return false;
        }
        ConfigurationDataGroup that = (ConfigurationDataGroup) obj;
        // Object fields compare with ==, that is by identity, and two null fields count as equal.
        // The int fields and opticalMeasurementsMode are tested first; the order changes only when
        // the test stops, not its result.
        return this.rRpFreshnessTimeout == that.rRpFreshnessTimeout && this.opticalMeasurementsMode == that.opticalMeasurementsMode && this.sensorOperatingMode == that.sensorOperatingMode && this.imuMeasurementMode == that.imuMeasurementMode && this.spo2AveragingTime == that.spo2AveragingTime && this.sensitivityMode == that.sensitivityMode && this.fastSatMode == that.fastSatMode && this.smartToneMode == that.smartToneMode && this.waveformMode == that.waveformMode && this.pViAveragingTime == that.pViAveragingTime && this.rRpAveragingTime == that.rRpAveragingTime && this.debugMode == that.debugMode;
    }

    public int hashCode() {
        // Objects.hash uses each object's own hashCode, or 0 for a null field, and combines all
        // twelve in declaration order, which differs from the order equals tests them, without
        // effect on the result.
        return Objects.hash(this.spo2AveragingTime, this.sensitivityMode, this.fastSatMode, this.smartToneMode, this.waveformMode, this.pViAveragingTime, this.rRpAveragingTime, Integer.valueOf(this.rRpFreshnessTimeout), this.opticalMeasurementsMode, Integer.valueOf(this.sensorOperatingMode), Integer.valueOf(this.imuMeasurementMode), Integer.valueOf(this.debugMode));
    }

    public String toString() {
        StringBuilder sb2 = new StringBuilder();
        // Labels for the first eight fields carry an m prefix (mSpo2AveragingTime for
        // spo2AveragingTime); the last four print under their field names.
        sb2.append("ConfigurationDataGroup{mSpo2AveragingTime=");
        sb2.append(this.spo2AveragingTime);
        sb2.append(", mSensitivityMode=");
        sb2.append(this.sensitivityMode);
        sb2.append(", mFastSatMode=");
        sb2.append(this.fastSatMode);
        sb2.append(", mSmartToneMode=");
        sb2.append(this.smartToneMode);
        sb2.append(", mWaveformMode=");
        sb2.append(this.waveformMode);
        sb2.append(", mPViAveragingTime=");
        sb2.append(this.pViAveragingTime);
        sb2.append(", mRRpAveragingTime=");
        sb2.append(this.rRpAveragingTime);
        sb2.append(", mRRpFreshnessTimeout=");
        sb2.append(this.rRpFreshnessTimeout);
        sb2.append(", opticalMeasurementsMode=");
        sb2.append(this.opticalMeasurementsMode);
        sb2.append(", sensorOperatingMode=");
        sb2.append(this.sensorOperatingMode);
        sb2.append(", imuMeasurementMode=");
        sb2.append(this.imuMeasurementMode);
        sb2.append(", debugMode=");
        sb2.append(this.debugMode);
        sb2.append('}');
        return sb2.toString();
    }
}
