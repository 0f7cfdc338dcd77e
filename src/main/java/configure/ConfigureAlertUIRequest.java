/*
 * Subclass of ConfigureAlertRequest that overrides each getter with the same constant results the
 * base returns (null, null, 0). Only the class name in its toString text differs.
 */
package configure;

import java.util.List;

import device.protocol2.AlertConfigSet;
import device.protocol2.SensorExceptionType;

public class ConfigureAlertUIRequest extends ConfigureAlertRequest {
    @Override
    public SensorExceptionType getAlertCategory() {
        return null;
    }

    @Override
    public List<AlertConfigSet> getAlertConfigSets() {
        return null;
    }

    @Override
    public byte getAlertCount() {
        return (byte) 0;
    }

    @Override
    public String toString() {
        return "ConfigureAlertUIRequest{referenceID=0, AlertCategory=null, alertCount=0, alertConfigSetList=null}";
    }
}
