/*
 * Checks the two connect paths of BleConnectionManager against recording doubles. With a device
 * already stored in the link's IoConfig, it connects at once without scanning. With retries set to
 * 2, it scans and connects only to a found device whose name matches the scan address. The link
 * records each connect argument, and the scanner counts starts and stops and keeps the listener
 * the manager registers, which the test then calls to play scan results.
 */
package app.ble2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.bluetooth.BluetoothAdapter;
import ble.BleDeviceData;
import devicescan.BleStateListener;
import devicescan.DeviceListener;
import devicescan.ScanSettings;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import link.Connection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import usb.io.IoConfig;

/** The connect modes of BleConnectionManager (IoConfig.retries) against a link and scanner that record calls. */
@RunWith(RobolectricTestRunner.class)
public class BleConnectionManagerTest {

    /**
     * getState hands the manager the test's IoConfig. Only connect has an effect here, appending
     * each device in call order.
     */
    static final class RecordingLink implements BleDeviceLink {
        final IoConfig config;
        final List<BleDeviceData> connected = new ArrayList<>();
        RecordingLink(IoConfig config) { this.config = config; }
        @Override public void connect(BleDeviceData device) { connected.add(device); }
        @Override public void disconnect() { }
        @Override public IoConfig getState() { return config; }
        @Override public void write(byte[] data, int delayMs) { }
        @Override public void setCallback(DeviceCallback eventListener) { }
        @Override public void startRequest(Connection.ConnectionListener stateListener) { }
        @Override public void setOnConnected(Function1<? super BleDeviceData, Unit> onConnected) { }
        @Override public void setOnDisconnected(Function1<? super BleDeviceData, Unit> onDisconnected) { }
    }

    /**
     * startScan and stopScan always report success and are counted. addListener overwrites, so
     * only the latest listener is kept for the test to feed devices to.
     */
    static final class RecordingScanner implements DeviceConnection {
        final ScanSettings settings;
        DeviceListener listener;
        int starts;
        int stops;
        RecordingScanner(ScanSettings settings) { this.settings = settings; }
        @Override public boolean startScan() { starts++; return true; }
        @Override public boolean stopScan() { stops++; return true; }
        @Override public ScanSettings getSettings() { return settings; }
        @Override public void setCallback(DeviceCallback dCallback) { }
        @Override public void addListener(DeviceListener deviceDelegate) { listener = deviceDelegate; }
        @Override public void addStateListener(BleStateListener deviceDelegate) { }
    }

    /**
     * getRemoteDevice throws on a malformed address, so each MAC passed here must be six
     * colon-separated hex pairs.
     */
    private static BleDeviceData device(String mac, String name) {
        BleDeviceData d = new BleDeviceData();
        d.macAddress = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        d.name = name;
        return d;
    }

    @Test
    public void storedDeviceModeConnectsWithoutScanning() {
        IoConfig.Builder b = new IoConfig.Builder();
        b.listener = device("00:11:22:33:44:55", "stored"); // retries 3: direct reconnect
        RecordingLink link = new RecordingLink(new IoConfig(b));
        RecordingScanner scanner = new RecordingScanner(new ScanSettings(new ScanSettings.Builder()));
        // No scan result is ever fed here, so the one recorded connection can only come from the
        // device stored in the config.
        new BleConnectionManager(link, scanner, null).connect();
        assertEquals(0, scanner.starts);
        assertEquals(1, link.connected.size());
        assertEquals("stored", link.connected.get(0).name);
    }

    @Test
    public void targetModeConnectsOnlyToTheConfiguredDevice() {
        IoConfig.Builder b = new IoConfig.Builder();
        b.retries = 2; // target device
        RecordingLink link = new RecordingLink(new IoConfig(b));
        ScanSettings.Builder s = new ScanSettings.Builder();
        s.address = "HUB-7";
        RecordingScanner scanner = new RecordingScanner(new ScanSettings(s));
        BleConnectionManager manager = new BleConnectionManager(link, scanner, null);
        manager.connect();
        assertEquals(1, scanner.starts);

        // The name "OTHER" does not match the configured "HUB-7", so no connect follows and the
        // scan keeps running.
        scanner.listener.onSupportedDeviceFound(device("00:11:22:33:44:66", "OTHER"));
        assertFalse(link.connected.size() > 0);
        // "hub-7" matches "HUB-7" only when case is ignored. The manager connects to it and stops
        // the scan exactly once.
        scanner.listener.onSupportedDeviceFound(device("00:11:22:33:44:77", "hub-7"));
        assertEquals(1, link.connected.size());
        assertEquals(1, scanner.stops);
    }
}
