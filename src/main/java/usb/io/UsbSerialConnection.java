package usb.io;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.dalvono.merlin.consumer.R;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

import app.chart.scale.ConnectionState;

import app.log.LogFormatter;
import app.log.TaggedLogger;

import devicescan.UsbScanListener;
import devicescan.UsbScanner;

import link.AbstractConnection;
import link.Connection;

import usb.manager.IoManager;

import usb.serial.DriverType;
import usb.serial.UsbSerialPort;

/**
 * A class that wraps the USB Serial Port UART connection facilities
 */
public class UsbSerialConnection extends AbstractConnection implements IoManager.Listener, UsbScanListener {

    /**
     * Told of each attach or removal before the connection reacts to it.
     */
    public interface DeviceListener {
        void onDeviceAttached(UsbDevice device);
        void onDeviceRemoved(UsbDevice device);
    }

    /**
     * The same logger is also used by TaskRunnable and ActionConsumer kind 0.
     */
    public static final TaggedLogger LOG;

    public final UsbManager usbManager;
    public final UsbScanner usbMonitor;

    public UsbDevice device;
    public UsbSerialPort driver;
    public IoManager ioManager;
    /**
     * Non-null only between scheduling in connectDevice and the timer firing or being cancelled by
     * disconnect.
     */
    public Disposable initTask = null;

    public DeviceListener deviceListener = null;
    /**
     * At most one at a time. TaskRunnable kind 0 throws if this is already set.
     */
    public Thread ioThread = null;
    /**
     * Only ever increases. It is used only to number thread names.
     */
    public int ioThreadCount = 0;

    static {
        Locale locale = LogFormatter.LOCALE;
        LOG = new TaggedLogger("USBConnection");
    }

    public UsbSerialConnection(Context context) {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        UsbScanner.DeviceFilter filter = new UsbScanner.UsbDeviceFilter(context, R.xml.device_filter);
        usbMonitor = new UsbScanner(context, this, 0L, filter);
    }


    // region Connection Lifecycle.
    // ===============================================================================================
    /**
     * Start scanning for device attach/remove events
     */
    @Override
    public synchronized void connect() {
        // start listening for connected devices
        usbMonitor.startScan();
    }

    /**
     * DTR is dropped before close. driver is nulled only when close succeeds, so after an
     * IOException it keeps the old port.
     */
    public final synchronized void closeDriver() {
        if (driver == null) {
            return;
        }
        try {
            driver.setDtr(false);
            driver.close();
            driver = null;
        } catch (Exception e) { // UsbSerialPort.close() here declares no IOException
            LOG.logger.error(LogFormatter.format("Unable to close driver", new Object[]{e}));
        }
    }

    public final synchronized void openDriver() {
        // An existing port is reused. Otherwise the driver types are probed in declaration order
        // and the first match wins, so that order decides the driver.
        if (driver == null) {
            // Use the first driver type that accepts the device
            UsbSerialPort port = null;
            for (DriverType type : DriverType.values()) {
                port = type.probe(usbManager, device);
                if (port != null) {
                    break;
                }
            }
            driver = port;
        }
        try {
            driver.open();
            // Sets 9600 baud, 8 data bits, 1 stop bit and parity code 0.
            driver.setParameters(9600, 8, 1, 0);
        } catch (IOException e) {
            Logger logger = LOG.logger;
            Locale locale = LogFormatter.LOCALE;
            logger.error(null, e);
            closeDriver();
        }
    }

    public final synchronized void connectDevice() {
        if (device == null) {
            LOG.logger.error(LogFormatter.format("No USB device!", new Object[0]));
            return;
        }

        // Without permission this returns. A grant comes back through onDevicePermissionResult,
        // which calls this method again through onSupportedDeviceAttached.
        if (!usbMonitor.usbManager.hasPermission(device)) {
            LOG.logger.info(LogFormatter.format("Requesting permissions for USB device.", new Object[0]));
            usbMonitor.requestPermission(device);
            return;
        }

        LOG.logger.debug(LogFormatter.format("Device available and permission granted.", new Object[0]));

        // A device without interfaces cannot be opened.
        if (device.getInterfaceCount() == 0) {
            disconnect(ConnectionState.DISCONNECTED_REMOTELY);
            LOG.logger.error(LogFormatter.format("No interfaces available. Hardware error.", new Object[0]));
            return;
        }

        openDriver();
        if (driver == null) {
            disconnect(ConnectionState.DISCONNECTED_REMOTELY);
            return;
        }

        // Start the IO manager after a short delay
        initTask = Completable.timer(2000L, TimeUnit.MILLISECONDS, Schedulers.computation())
                .subscribe(new TaskRunnable(this, 0),
                        new ActionConsumer(this, 0));
    }

    public final synchronized void disconnect(ConnectionState state) {
        // Cancelled first, so the IO manager cannot start after the driver is closed.
        if (initTask != null) {
            LOG.logger.debug(LogFormatter.format("Stopped before init. Cancelling init task.", new Object[0]));
            initTask.dispose();
            initTask = null;
        }

        closeDriver();

        IoManager manager = this.ioManager;
        if (manager != null) {
            // Request a stop if the IO manager is running (2 = running, 3 = stopping)
            synchronized (manager) {
                // Only a running manager moves to stopping. Any other state is left as it is.
                if (manager.getState() == 2) {
                    Log.i(IoManager.TAG, "Stop requested");
                    manager.state = 3;
                }
            }
            ioManager = null;

            // The local copy keeps the old thread for the scheduled task after the field is
            // cleared.
            Thread thread = this.ioThread;
            Schedulers.io().scheduleDirect(() -> {
                // Waits off the caller's thread for the old I/O thread to leave its read loop.
                if (thread != null) {
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            });
            // Cleared so the next init does not trip the guard against a second IO thread.
            ioThread = null;
        }

        // Listeners are told last, after the cancellation and cleanup above.
        notifyStateChanged(state);
    }

    /**
     * Runs with this object locked, so listeners are called while the lock is held.
     */
    public final synchronized void notifyStateChanged(ConnectionState state) {
        for (Connection.ConnectionListener listener : listeners) {
            listener.onState(state);
        }
    }

    /**
     * Stop scanning and disconnect the USB connection
     */
    @Override
    public synchronized void disconnect() {
        // Scanning stops before the disconnect, so no attach event can reconnect during it.
        usbMonitor.stopScan();
        disconnect(ConnectionState.DISCONNECTED_MANUALLY);
    }
    // endregion


    // region Outgoing Messages Input/Output
    // ===============================================================================================
    /**
     * Send data to the USB serial device
     * @param action Bytes to send
     * @param size Number of bytes to send
     */
    @Override
    public synchronized void send(byte[] action, int size) {
        // A null or empty array, or a size past the array's end, is rejected.
        if (action == null || action.length == 0 || size > action.length) {
            throw new IllegalArgumentException("Invalid data or length");
        }
        try {
            driver.write(action, size);
        } catch (IOException e) {
            e.printStackTrace();
            LOG.logger.error(LogFormatter.format("Unable to send command.", new Object[]{e}));
        }
    }
    // endregion


    // region IoManager.Listener
    // ===============================================================================================

    /**
     * Bytes read by the IO manager go to the connection's listeners.
     */
    @Override
    public void onNewData(byte[] data) {
        for (Connection.ConnectionListener listener : listeners) {
            listener.onData(data);
        }
    }

    /**
     * A read error ends the link as a remote disconnect.
     */
    @Override
    public void onRunError(Exception e) {
        LOG.logger.error(LogFormatter.format("IO Manager stopped with an error", new Object[]{e}));
        disconnect(ConnectionState.DISCONNECTED_REMOTELY);
    }
    // endregion


    // region Device Listener methods
    // ===============================================================================================

    /**
     * Notification to process the permission check for a usb device
     */
    @Override
    public synchronized void onDevicePermissionResult(UsbDevice device, boolean granted) {
        LOG.logger.debug(LogFormatter.format("Device permission %s", new Object[]{granted ? "granted" : "denied"}));
        if (granted) {
            onSupportedDeviceAttached(device);
        } else {
            // A denial is handled as a removal and ends in DISCONNECTED_REMOTELY.
            onSupportedDeviceRemoved(device);
        }
    }

    /**
     * Notification that an error occurred during initial scanning
     */
    @Override
    public synchronized void onScanError(Throwable throwable) {
        Logger logger = LOG.logger;
        Locale locale = LogFormatter.LOCALE;
        logger.error(null, throwable);
    }

    /**
     * Notification that the current scan completed and no devices were present
     */
    @Override
    public synchronized void onScanTimeout() {}

    /**
     * Notification that a supported usb device is attached
     */
    @Override
    public synchronized void onSupportedDeviceAttached(UsbDevice device) {
        // Stored before connectDevice runs, because connectDevice reads this field.
        this.device = device;
        if (deviceListener != null)
            deviceListener.onDeviceAttached(device);
        connectDevice();
    }

    /**
     * Notification that a supported usb device is removed
     */
    @Override
    public synchronized void onSupportedDeviceRemoved(UsbDevice device) {
        // The listener hears of the removal before the device is cleared and the connection torn
        // down.
        if (deviceListener != null)
            deviceListener.onDeviceRemoved(device);
        this.device = null;
        disconnect(ConnectionState.DISCONNECTED_REMOTELY);
    }
    // endregion
}
