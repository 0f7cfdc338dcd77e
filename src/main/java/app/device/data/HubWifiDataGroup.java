/*
 * Immutable snapshot of the hub's Wi-Fi link: network name, provisioning stage, connection error,
 * IP address string and signal strength. It is reported under GROUP_HUB_WIFI with CommandCode
 * constant 8. All five fields drive equality, hashing and the text form.
 */
package app.device.data;

import java.util.Objects;

import app.groups.GroupProvider;
import app.groups.ParameterGroup;
import data.CommandCode;
import device.protocol2.ProvisioningStage;
import device.protocol2.WifiConnectionError;

public class HubWifiDataGroup
        extends CommandCode
        implements GroupProvider {

    public final String wifiSsid;
    public final ProvisioningStage wifiConnectionState;
    public final WifiConnectionError wifiErrorCode;
    public final String wifiIpAddress;
    /**
     * A signed byte holding -128 to 127. A signal reading that moves by one unit is enough to make
     * a new group unequal to the last one.
     */
    public final byte rssi;

    public HubWifiDataGroup(String wifiSsid, ProvisioningStage wifiConnectionState, WifiConnectionError wifiErrorCode,
                            String wifiIpAddress, byte rssi) {
        super(8);
        this.wifiSsid = wifiSsid;
        this.wifiConnectionState = wifiConnectionState;
        this.wifiErrorCode = wifiErrorCode;
        this.wifiIpAddress = wifiIpAddress;
        this.rssi = rssi;
    }

    @Override
    public ParameterGroup getGroup() {
        return ParameterGroup.GROUP_HUB_WIFI;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HubWifiDataGroup that = (HubWifiDataGroup) o;
        // The cheap byte check runs first. The strings use Objects.equals so nulls match, and the
        // stage and error enums compare by identity.
        return rssi == that.rssi &&
               Objects.equals(wifiSsid, that.wifiSsid) &&
               wifiConnectionState == that .wifiConnectionState &&
               wifiErrorCode == that.wifiErrorCode &&
               Objects.equals(wifiIpAddress, that.wifiIpAddress);
    }

    @Override
    public int hashCode() {
        return Objects.hash(wifiSsid, wifiConnectionState, wifiErrorCode, wifiIpAddress, rssi);
    }

    @Override
    public String toString() {
        return "HubWifiDataGroup{" +
               "wifiSSID='" + wifiSsid + '\'' +
               ", wifiConnectionState=" + wifiConnectionState +
               ", wifiErrorCode=" + wifiErrorCode +
               ", wifiIpAddress='" + wifiIpAddress + '\'' +
               ", rssi=" + rssi +
               '}';
    }
}
