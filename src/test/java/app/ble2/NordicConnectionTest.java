package app.ble2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import app.chart.scale.ConnectionState;
import ble.BLECharacteristicConfig;
import ble.BleDeviceData;
import java.util.ArrayList;
import java.util.List;
import link.Connection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import usb.io.IoConfig;

/** A connect through NordicConnection reaches the Nordic BleManager and comes back as a state change. */
@RunWith(RobolectricTestRunner.class)
public class NordicConnectionTest {

    /**
     * The listener goes in through startRequest before connect because states are only seen
     * through it.
     */
    @Test
    public void connectReportsConnectingThroughTheBleManager() {
        Context context = RuntimeEnvironment.getApplication();
        IoConfig.Builder builder = new IoConfig.Builder();
        builder.filter = BLECharacteristicConfig.createHubConfig();
        NordicConnection connection = new NordicConnection(context, new IoConfig(builder));
        List<ConnectionState> states = new ArrayList<>();
        connection.startRequest(new Connection.ConnectionListener() {
            @Override public void onData(byte[] data) { }
            @Override public void onState(ConnectionState state) { states.add(state); }
            @Override public void onText(String topic, String message) { }
            @Override public void onPacket(String channel, byte[] payload) { }
        });
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter's shadow is set enabled before connecting.
        shadowOf(adapter).setEnabled(true);
        BleDeviceData device = new BleDeviceData();
        device.macAddress = adapter.getRemoteDevice("00:11:22:33:44:55");

        connection.connect(device);
        // idleFor advances the paused main looper by one second, running work the connect posted,
        // so states is filled before the assertion.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        // Only the first reported state is checked; any later ones are not asserted.
        assertEquals(ConnectionState.CONNECTING, states.get(0));
    }
}
