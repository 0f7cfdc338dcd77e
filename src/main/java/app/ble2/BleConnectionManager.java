/*
 * Drives one BLE device link from scanning to connection and passes its events on to the inherited
 * connection listeners. The constructor wires three anonymous listeners. Adapter-state changes
 * either start a scan or tear the link down. Each supported device found is connected according to
 * the mode held in the provider state's retries field. Link data and states go to every registered
 * listener. connect() either connects straight to the stored device in mode 3 or starts a scan,
 * whose results reach the device listener. The request and storage methods forward to the provider
 * only when it also implements BleConnection or NamedDeviceLink; otherwise they return null or
 * false, or do nothing.
 */
package app.ble2;

import android.bluetooth.BluetoothDevice;

import app.centroid.GattOperations;
import app.centroid.MatchPredicate;
import app.centroid.MessageCallback;
import app.centroid.NotifyListener;
import app.chart.scale.ConnectionState;
import devicescan.BleStateListener;
import devicescan.DeviceListener;
import devicescan.ScanSettings;
import devicescan.Scanner;
import ble.BleDeviceData;
import ble.SerialNumber;
import link.AbstractConnection;
import link.Connection;
import usb.io.StateListener;
import no.nordicsemi.android.ble.ReadRequest;
import no.nordicsemi.android.ble.RequestQueue;
import no.nordicsemi.android.ble.WriteRequest;

public final class BleConnectionManager
  extends AbstractConnection
  implements MessageCallback, NotifyListener, MatchPredicate, GattOperations
{
  /**
   * Static, so it is shared by every instance: connect, disconnect, send and resetConnection on
   * all managers run one at a time. Listener notification is not done under it.
   */
  public static final Object LOCK = new Object();

  /**
   * The link that connects, writes and disconnects; its getState() supplies the connect mode in
   * retries and, for mode 3, the stored device in listener.
   */
  public final BleDeviceLink connectionProvider;
  /**
   * May be null; then no device, scan-state or pairing callbacks are registered with it, and every
   * start or stop of a scan is skipped.
   */
  public final DeviceConnection scanner;
  /**
   * May be null; DelegatingPinHandler and PairRequestFunction then skip their callbacks and supply
   * no PIN.
   */
  public final DeviceCallback pinProvider;
  /**
   * Built in the constructor before it is handed to both the provider and the scanner, so both get
   * the same instance.
   */
  public final DelegatingPinHandler pairingHandler;
  /**
   * Assigned from outside after construction and read at each call, so it may be null; every use
   * checks for that.
   */
  public StateListener listener;

  public BleConnectionManager(
    BleDeviceLink connectionProvider,
    DeviceConnection scanner,
    DeviceCallback pinProvider
  ) {
    this.connectionProvider = connectionProvider;
    this.scanner = scanner;
    this.pinProvider = pinProvider;
    // Relays link events: data, packets and text go unchanged to each inherited listener, while
    // states go through notifyState.
    Connection.ConnectionListener connectionListener = new Connection.ConnectionListener() {
      @Override
      public void onData(byte[] data) {
        for (Connection.ConnectionListener it :
            (Iterable<Connection.ConnectionListener>) BleConnectionManager.this.listeners) {
          it.onData(data);
        }
      }

      @Override
      public void onPacket(String channelId, byte[] data) {
        for (Connection.ConnectionListener it :
            (Iterable<Connection.ConnectionListener>) BleConnectionManager.this.listeners) {
          it.onPacket(channelId, data);
        }
      }

      @Override
      public void onState(ConnectionState state) {
        // Null states are dropped here because notifyState passes its argument on without a check.
        if (state != null) {
          BleConnectionManager.notifyState(BleConnectionManager.this, state);
        }
      }

      @Override
      public void onText(String channelId, String data) {
        for (Connection.ConnectionListener it :
            (Iterable<Connection.ConnectionListener>) BleConnectionManager.this.listeners) {
          it.onText(channelId, data);
        }
      }
    };

    BleStateListener stateListener = new BleStateListener() {
      @Override
      public void onBLEStateChanged(BleStateListener.BleState status) {
        // ordinal 0 starts scanning, 2 reports location off, anything else Bluetooth off
        switch (status == null ? -1 : status.ordinal()) {
          case 0:
            // IDLE is reported before the scan starts, so listeners see it ahead of any device
            // that this scan finds.
            BleConnectionManager.notifyState(BleConnectionManager.this, ConnectionState.IDLE);
            Scanner scanner = BleConnectionManager.this.scanner;
            if (scanner != null) {
              scanner.startScan();
            }
            break;
          case 2:
            // The scan and link are stopped before listeners are told about the disabled state;
            // the two branches below do the same.
            BleConnectionManager.resetConnection(BleConnectionManager.this);
            BleConnectionManager.notifyState(BleConnectionManager.this, ConnectionState.LOCATION_DISABLED);
            break;
          case 1:
            BleConnectionManager.resetConnection(BleConnectionManager.this);
            BleConnectionManager.notifyState(BleConnectionManager.this, ConnectionState.BLUETOOTH_DISABLED);
            break;
          default:
            BleConnectionManager.resetConnection(BleConnectionManager.this);
            BleConnectionManager.notifyState(BleConnectionManager.this, ConnectionState.BLUETOOTH_DISABLED);
        }

      }

      @Override
      public void onScanTimeout() {
        BleConnectionManager.notifyState(BleConnectionManager.this, ConnectionState.TIMEOUT);
      }
    };

    // Called for each supported device seen while scanning; decides from the connect mode whether
    // to connect to it now.
    DeviceListener deviceListener = new DeviceListener() {
      @Override
      public void onSupportedDeviceFound(BleDeviceData device) {
        // A null device or address returns early, so listener.onStarted is not called for it.
        if (device == null) {
          return;
        }
        // macAddress holds a BluetoothDevice, not text; its getAddress() is what gets compared in
        // mode 2.
        BluetoothDevice bluetoothDevice = device.macAddress;
        if (bluetoothDevice == null) {
          return;
        }
        // status 1: connect to any supported device, status 2: only to the configured target
        // IoConfig.retries holds the connect mode (ConnectModeKt: 1 first device, 2 target, 3 direct).
        switch (BleConnectionManager.this.connectionProvider.getState().retries) {
          case 1:
            Scanner scanner = BleConnectionManager.this.scanner;
            if (scanner != null) {
              // In every branch that connects, scanning is stopped before the connect call.
              scanner.stopScan();
            }
            BleConnectionManager.this.connectionProvider.connect(device);
            break;
          case 2:
            DeviceConnection connection = BleConnectionManager.this.scanner;
            // Without a scanner or scan settings, mode 2 connects nothing.
            ScanSettings settings = connection != null ? connection.getSettings() : null;
            if (settings != null) {
              String targetAddress = settings.address;
              String deviceAddress = bluetoothDevice.getAddress();
              SerialNumber serial = device.serialNumber;
              String serialText = serial != null ? serial.toString() : null;

              // Connects when the target equals the device address, its non-empty serial text, or
              // its name, each compared ignoring case. This branch tries the name only after
              // address and serial both fail. Example: a target "abc" matches an address "ABC".
              // StringsKt.equals counts two nulls as equal.
              if (!kotlin.text.StringsKt.equals(deviceAddress, targetAddress, true)
                  && (serialText == null || serialText.length() == 0
                      || !kotlin.text.StringsKt.equals(serialText, targetAddress, true))) {
                if (kotlin.text.StringsKt.equals(device.name, targetAddress, true)) {
                  Scanner scanner2 = BleConnectionManager.this.scanner;
                  if (scanner2 != null) {
                    scanner2.stopScan();
                  }
                  BleConnectionManager.this.connectionProvider.connect(device);
                }
              } else {
                // Reached when the address or the serial text matched.
                Scanner scanner3 = BleConnectionManager.this.scanner;
                if (scanner3 != null) {
                  scanner3.stopScan();
                }
                BleConnectionManager.this.connectionProvider.connect(device);
              }
            }
            break;
          // Any other mode, including 3, leaves the device alone here; connect() handles mode 3
          // itself.
          default:
            break;
        }

        // Runs for every supported device that has an address, whether or not it was connected
        // above.
        StateListener listener = BleConnectionManager.this.listener;
        if (listener != null) {
          listener.onStarted(device);
        }
      }

      @Override
      public void onSupportedDeviceRemoved(BleDeviceData device) {
      }
    };
    // Must be created before the provider and scanner callbacks below are set, since both receive
    // this field.
    this.pairingHandler = new DelegatingPinHandler(this);
    connectionProvider.startRequest(connectionListener);
    connectionProvider.setOnDisconnected(new PairRequestFunction(this)); // run on a PIN pairing request
    // CommunicationReadyFunction hands the connected device to listener.onStopped.
    connectionProvider.setOnConnected(new CommunicationReadyFunction(this));
    connectionProvider.setCallback(this.pairingHandler);
    // Each registration is skipped when there is no scanner.
    if (scanner != null) {
      scanner.addListener(deviceListener);
    }

    if (scanner != null) {
      scanner.addStateListener(stateListener);
    }
    if (scanner != null) {
      scanner.setCallback(pairingHandler);
    }
  }

  /**
   * Calls onState on each inherited listener in order; there is no null check, so callers must
   * pass a non-null state.
   */
  public static final void notifyState(BleConnectionManager manager, ConnectionState state) {
    for (Connection.ConnectionListener it :
        (Iterable<Connection.ConnectionListener>) manager.listeners) {
      it.onState(state);
    }

  }

  /**
   * Stops scanning, then disconnects, under LOCK so that it cannot interleave with connect,
   * disconnect or send.
   */
  public static final void resetConnection(BleConnectionManager manager) {
    synchronized (LOCK) {
      Scanner scanner = manager.scanner;
      if (scanner != null) {
        scanner.stopScan();
      }

      manager.connectionProvider.disconnect();
    }

  }

  @Override
  public void connect() {
    synchronized (LOCK) {
      // Mode 3 connects to the stored device without scanning; any other mode starts a scan, and
      // the device listener picks the device.
      if (this.connectionProvider.getState().retries == 3) {
        // The stored device must be non-null here. A null macAddress makes the whole call do
        // nothing, not even scan.
        BleDeviceData device = this.connectionProvider.getState().listener; // the stored device
        if (device.macAddress != null) {
          Scanner scanner = this.scanner;
          if (scanner != null) {
            scanner.stopScan();
          }

          this.connectionProvider.connect(device);
        }
      } else {
        Scanner scanner = this.scanner;
        if (scanner != null) {
          scanner.startScan();
        }
      }
    }

  }

  @Override
  public void disconnect() {
    synchronized (LOCK) {
      this.connectionProvider.disconnect();
    }

  }

  @Override
  public void send(byte[] data, int position) {
    synchronized (LOCK) {
      // After the write, the same bytes go to the PIN provider's onDataSent while the lock is
      // still held.
      this.connectionProvider.write(data, position);
      this.pairingHandler.onDataSent(data);
    }

  }

  @Override
  public RequestQueue getDeviceInfo() {
    BleDeviceLink provider = this.connectionProvider;
    RequestQueue info;
    if (provider instanceof BleConnection) {
      info = ((BleConnection) provider).getDeviceInfo();
    } else {
      info = null;
    }

    return info;
  }

  @Override
  public boolean matches(String channelId) {
    BleDeviceLink provider = this.connectionProvider;
    return provider instanceof NamedDeviceLink && ((NamedDeviceLink) provider).isBonded(channelId);
  }

  @Override
  public WriteRequest setNotification(String channelId, boolean enable) {
    BleDeviceLink provider = this.connectionProvider;
    WriteRequest request;
    if (provider instanceof BleConnection) {
      request = ((BleConnection) provider).setNotification(channelId, enable);
    } else {
      request = null;
    }

    return request;
  }

  @Override
  public void onNotifyStateChanged(String channelId, boolean enable) {
    BleDeviceLink provider = this.connectionProvider;
    if (provider instanceof NamedDeviceLink) {
      ((NamedDeviceLink) provider).setBonded(channelId, enable);
    }

  }

  @Override
  public ReadRequest readCharacteristic(String channelId) {
    BleDeviceLink provider = this.connectionProvider;
    ReadRequest request;
    if (provider instanceof BleConnection) {
      request = ((BleConnection) provider).readCharacteristic(channelId);
    } else {
      request = null;
    }

    return request;
  }

  @Override
  public WriteRequest writeCharacteristic(String channelId, byte[] data) {
    // data must be non-null, because its full length is passed as the write length.
    BleDeviceLink provider = this.connectionProvider;
    WriteRequest request;
    if (provider instanceof BleConnection) {
      request = ((BleConnection) provider).writeCharacteristic(channelId, data, data.length);
    } else {
      request = null;
    }

    return request;
  }

  @Override
  public void onMessage(String channelId, byte[] data) {
    BleDeviceLink provider = this.connectionProvider;
    if (provider instanceof NamedDeviceLink && channelId != null && data != null) {
      ((NamedDeviceLink) provider).store(channelId, data, data.length);
    }

    if (data != null) {
      this.pairingHandler.onDataSent(data);
    }
  }

  @Override
  public void onMessage(String channelId) {
    BleDeviceLink provider = this.connectionProvider;
    if (provider instanceof NamedDeviceLink) {
      ((NamedDeviceLink) provider).remove(channelId);
    }

  }
}
