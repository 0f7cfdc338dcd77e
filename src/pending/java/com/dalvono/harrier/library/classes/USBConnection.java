/*
 * Drives a USB serial link to a board whose product IDs come from an XML resource. Attach, detach,
 * permission and restart broadcasts feed a receiver that records the device or stops reading.
 * start() announces a permitted device by broadcasting USB_PROTOCOL with its product ID.
 * start(IProtocol) then acquires a usb-serial driver, opens it at 9600 baud 8N1, lets the protocol
 * initialize after a delay, and runs a SerialInputOutputManager on a single-thread executor whose
 * callbacks go to the registered listener. mUsbDevice, mDriver, mPendingConfig and mHandler are
 * shared by all these paths, and unregisterIntentFilter ends the instance.
 */
package com.dalvono.harrier.library.classes;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.SerialInputOutputManager;
import com.dalvono.merlin.library.R;
import com.dalvono.merlin.library.activities.MerlinActivity;
import com.dalvono.merlin.library.activities.ServiceActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class USBConnection implements IConnection, SerialInputOutputManager.Listener {
    public final static String TAG = USBConnection.class.getSimpleName();
    private static final int SAMPLING_INTERVAL = 16;

    /**
     * These static action strings are filled from resources by each constructor, so every new
     * instance overwrites them for all code that reads them.
     */
    public static String USB_ATTACHED;
    public static String USB_DETACHED;
    public static String USB_PROTOCOL;
    public static String ACTION_RESTART_USB;
    public static String ACTION_USB_PERMISSION;

    /**
     * The Handler binds to the looper of the thread that builds this object. Configuration and
     * retry tasks are both posted here, and each caller of removeCallbacksAndMessages(null)
     * cancels whichever one is queued.
     */
    public Handler mHandler = new Handler();

    private static final long RETRY_DELAY = 4000;
    private static final long BOARD_CONFIG_DELAY = 2000;
    /**
     * True from a successful open until the delayed board initialization finishes. It makes
     * isRunningOrPending true, so startIfSupported does nothing and start() skips the USB_PROTOCOL
     * broadcast meanwhile.
     */
    public boolean mPendingConfig = false;

    /**
     * This field is static and each constructor replaces it; FLAG_CANCEL_CURRENT cancels the
     * earlier PendingIntent.
     */
    private static PendingIntent mPermissionIntent = null;
    private SerialInputOutputManager mSerialIoManager;
    private UsbSerialDriver mDriver = null;

    /**
     * Filled once by loadSupportedUsbDevices and only read afterwards; an empty map makes every
     * device unsupported.
     */
    private final LinkedHashMap<Integer, int[]> mSupportedUsbDevices = new LinkedHashMap<>(); // <VID, [PIDs]>
    private IConnection.NewDataListener mListener;

    private UsbDevice mUsbDevice;
    private Context mContext;
    private UsbManager mUsbManager;

    /**
     * This single worker runs the SerialInputOutputManager read loop off the handler thread.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public USBConnection(Context context) {
        mContext = context;
        USB_ATTACHED = context.getResources().getString(R.string.action_usb_attached);
        USB_DETACHED = context.getResources().getString(R.string.action_usb_detached);
        USB_PROTOCOL = context.getResources().getString(R.string.action_usb_protocol);
        ACTION_RESTART_USB = context.getResources().getString(R.string.action_restart_usb);
        ACTION_USB_PERMISSION = context.getResources().getString(R.string.action_usb_permission);

        // Load the supported device definitions
        XmlResourceParser deviceFilter = context.getResources().getXml(R.xml.device_filter);
        // The finally block closes the parser even if loading throws an unchecked exception.
        try {
            loadSupportedUsbDevices(deviceFilter);
        } finally {
            deviceFilter.close();
        }

        mPermissionIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_CANCEL_CURRENT);
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        IntentFilter usbIntentFilter = new IntentFilter();
        usbIntentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbIntentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        usbIntentFilter.addAction(ACTION_RESTART_USB);

        usbIntentFilter.addAction(ACTION_USB_PERMISSION);

        // The receiver stays registered until unregisterIntentFilter is called.
        mContext.registerReceiver(mUsbReceiver, usbIntentFilter);
        // Attach broadcasts only report later plugs, so a board that is already connected is
        // looked up here.
        startIfSupported();
    }

    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (isSupportedUsbDevice(device)) {
                    stop();
                    broadcastUpdate(USB_DETACHED);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (isSupportedUsbDevice(device)) {
                    // Attaching only records the device and notifies listeners; nothing is opened
                    // until start is called.
                    mUsbDevice = device;
                    broadcastUpdate(USB_ATTACHED);
                }
            } else if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    boolean isGranted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    if (isGranted) {
                        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (usbDevice != null && isSupportedUsbDevice(usbDevice)
                                && mUsbManager.hasPermission(usbDevice)) {
                            mUsbDevice = usbDevice;

                            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                            // from a receiver context rather than an activity.
                            Intent newIntent = new Intent(context, ServiceActivity.class);
                            newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(newIntent);
                        }
                    }
                }
            }


            // This is a separate if, not part of the else chain, but its action matches none of
            // the branches above.
            if (ACTION_RESTART_USB.equals(action)) {
                postRetryingStart();
            }



        }
    };


    @Override
    public void setNewDataListener(NewDataListener listener) {
        mListener = listener;
    }

    @Override
    public IOException open() {
        IOException ioException = null;
        if (mDriver != null) {
            try {
                mDriver.open();
                mDriver.setParameters(9600, 8, UsbSerialDriver.STOPBITS_1, UsbSerialDriver.PARITY_NONE);
            } catch (IOException e) {
                ioException = e;
                e.printStackTrace();
                try {
                    mDriver.close();
                } catch (IOException ce) {
                    ce.printStackTrace();
                }
            }
        }
        return ioException;
    }

    @Override
    public void close() {
        // Close port
        if (mDriver != null) {
            try {
                mDriver.providePower(false);
                mDriver.close();
                mDriver = null;
            } catch (IOException e) {
                Log.e(TAG, "Unable to close driver", e);
            }
        }
        mUsbDevice = null;
    }

    @Override
    public synchronized void start() {
        if (mUsbDevice != null)  {
            if (!mUsbManager.hasPermission(mUsbDevice)) {
                Log.d(TAG, "USB device does not have permission.");
            } else {
                if (!mPendingConfig) {
                    broadcastUpdate(USB_PROTOCOL, mUsbDevice.getProductId());
                }
            }
        } else if (hasUsbDevice()) {
            startIfSupported();
        }
    }

    @Override
    public void start(IProtocol protocol) {
        // A device without interfaces is reported as a hardware error
        if (mUsbDevice.getInterfaceCount() == 0) {
            broadcastUpdate(mContext.getResources().getString(R.string.action_usb_hardware_error));
        } else {
            // Closing the earlier driver first means a restart does not leave a second handle open
            // on the same device.
            if (mDriver != null) {
                try {
                    mDriver.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Get the device driver that connects to this hardware device.
            mDriver = UsbSerialProber.acquire(mUsbManager, mUsbDevice);
            if (mDriver != null && protocol != null) {
                IOException ioException = open();
                // A failed open is reported to the protocol and retried after RETRY_DELAY (4000
                // ms).
                if (ioException != null) {
                    protocol.onRunError(ioException);
                    postRetryingStart();
                } else {
                    // The protocol is reset and bound to this connection before the delay.
                    // Cancelling the handler queue drops any queued retry so it cannot run start()
                    // during configuration.
                    protocol.deinitialize();
                    protocol.setConnection(this);
                    mHandler.removeCallbacksAndMessages(null);
                    mPendingConfig = true;
                    // After BOARD_CONFIG_DELAY (2000 ms) the protocol initializes the board. On
                    // success, reads run on the executor and arrive through onNewData; on failure
                    // the driver is closed, the protocol unbound and a retry scheduled.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (protocol.initialize()) {
                                // getConnection() is used because inside the anonymous Runnable,
                                // this refers to the Runnable.
                                mSerialIoManager = new SerialInputOutputManager(mDriver, getConnection());
                                mExecutor.submit(mSerialIoManager);
                            } else {
                                try {
                                    mDriver.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                protocol.setConnection(null);
                                protocol.onRunError(new IOException("Unable to configure board"));
                                postRetryingStart();
                            }
                            // Cleared after both outcomes, so isRunningOrPending then depends only
                            // on the I/O manager.
                            mPendingConfig = false;
                        }
                    }, BOARD_CONFIG_DELAY);
                }
            } else {
                Log.d(TAG, "failed, mProtocol= " + (protocol==null?"NULL":protocol));
            }
        }
    }

    @Override
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        mPendingConfig = false;
        if (mSerialIoManager != null) {
            mSerialIoManager.stop();
            mSerialIoManager = null;
        }
    }

    @Override
    public boolean write(byte[] buffer, int numBytes) {
        boolean isSuccessful = false;

        // Write command to the port
        if (mDriver != null) {
            try {
                int bytesSent = mDriver.write(buffer, numBytes);
                if (bytesSent == numBytes) {
                    isSuccessful = true;
                }
            } catch (IOException e) {
                Log.e(TAG, "Unable to send command.", e);
            }
        }
        return isSuccessful;
    }

    @Override
    public void setBaudRate(int baudrate) {
        // Reconfigure the port with the requested rate
        if (mDriver != null) {
            try {
                mDriver.setParameters(baudrate, 8, UsbSerialDriver.STOPBITS_1, UsbSerialDriver.PARITY_NONE);
                if (MerlinActivity.DEBUG) Log.d(TAG, "required rate= "+baudrate );
            } catch (IOException e) {
                Log.e(TAG, "Unabled to set baudRate for driver", e);
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "mDriver is null");
        }
    }


    @Override
    public void onNewData(byte[] data) {
        if (mListener != null) {
            mListener.onNewData(data);
        }
    }

    @Override
    public void onRunError(Exception e) {
        if (mListener != null) {
            mListener.onRunError(e);
        }
    }

    @Override
    public void onTimeOut(Exception e) {
        if (mListener != null) {
            mListener.onTimeOut(e);
        }
    }

    @Override
    public boolean isRunningOrPending() {
        // && binds tighter than ||, so this is pending OR (manager exists AND is running).
        return mPendingConfig || mSerialIoManager != null && mSerialIoManager.isRunning();
    }

    @Override
    public void unregisterIntentFilter() {
        mContext.unregisterReceiver(mUsbReceiver);
        mExecutor.shutdown();
    }

    /**
     * Start the configuration of the device with a supported PID if one is already connected.
     */
    public void startIfSupported() {
        // The scan takes the first supported device in map order, records it and broadcasts
        // USB_ATTACHED. start() is then called even if nothing matched; with no recorded device it
        // checks hasUsbDevice and stops there.
        if (!isRunningOrPending()) {
            // Look to see if there is a supported product connected.
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            for (UsbDevice device : deviceList.values()) {
                if (isSupportedUsbDevice(device)) {
                    mUsbDevice = device;
                    broadcastUpdate(USB_ATTACHED);
                    break;
                }
            }
            start();
        }
    }

    // Post a delayed task to retry processing USB.
    public void postRetryingStart() {
        // Clearing the queue keeps only one retry pending, and clearing the flag lets the retried
        // start() broadcast USB_PROTOCOL again.
        mHandler.removeCallbacksAndMessages(null);
        mPendingConfig = false;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start();
            }
        }, RETRY_DELAY);
    }

    /**
     * Walks every parser event. Each usb-device tag whose attribute at position 1 reads as a
     * non-zero int adds that value, so two such tags with 3 and 7 give {3, 7}. A parse error ends
     * the walk but keeps the IDs already read.
     */
    private void loadSupportedUsbDevices(XmlResourceParser usbDevices) {
        ArrayList<Integer> pidList = new ArrayList<>();
        try {
            int eventType = usbDevices.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    final String tag = usbDevices.getName();
                    if ("usb-device".equals(tag)) {
                        final int pid = usbDevices.getAttributeIntValue(1, 0);
                        if (pid != 0) {
                            pidList.add(pid);
                        }
                    }
                }
                eventType = usbDevices.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // All collected product IDs go under the one fixed vendor key; if none were found, no
        // entry is added.
        if (pidList.size() > 0) {
            int[] pids = new int[pidList.size()];
            for (int i=0; i<pidList.size(); i++) {
                pids[i] = pidList.get(i);
            }
            mSupportedUsbDevices.put(0x2906, pids);
        }
    }

    /** Test if this device supports our needs. */
    private boolean isSupportedUsbDevice(UsbDevice device) {
        // A null device, an unknown vendor ID or a product ID missing from that vendor's array all
        // return false; otherwise the array is searched linearly.
        boolean supported = false;
        if (device != null) {
            int[] supportedProducts = mSupportedUsbDevices.get(device.getVendorId());
            if (supportedProducts != null) {
                int productId = device.getProductId();
                for (int supportedProductId : supportedProducts) {
                    if (productId == supportedProductId) {
                        supported = true;
                        break;
                    }
                }
            }
        }
        return supported;
    }

    public synchronized void requestUsbPermission() {
        // With no recorded device, the first supported connected one is used. The answer comes
        // back as the ACTION_USB_PERMISSION broadcast handled by mUsbReceiver.
        if (mUsbDevice == null) {
            mUsbDevice = supportedUsbDevice();
        }
        if (mUsbDevice != null) {
            mUsbManager.requestPermission(mUsbDevice, mPermissionIntent);
        }
    }

    /**
     * Returns the first supported device in iteration order, or null if none is connected.
     */
    private UsbDevice supportedUsbDevice() {
        UsbDevice supportedDevice = null;
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        for (UsbDevice device : deviceList.values()) {
            if (isSupportedUsbDevice(device)) {
                supportedDevice = device;
                break;
            }
        }
        return supportedDevice;
    }

    public boolean hasUsbDevice() {
        boolean found = false;
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        for (UsbDevice device : deviceList.values()) {
            if (isSupportedUsbDevice(device)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Only the first supported device found is checked; false if none is connected.
     */
    public boolean hasPermission() {
        boolean hasPermission = false;
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        for (UsbDevice device : deviceList.values()) {
            if (isSupportedUsbDevice(device)) {
                hasPermission = mUsbManager.hasPermission(device);
                break;
            }
        }
        return hasPermission;
    }

    // action only
    private void broadcastUpdate(final String action) {
        // Create intent with only the broadcast action
        Intent intent = new Intent(action);
        mContext.sendBroadcast(intent);
    }

    // action and product id
    private void broadcastUpdate(final String action, int pid) {
        // Create intent with the broadcast action
        Intent intent = new Intent(action);
        // Receivers read the product ID from the "pid" extra.
        intent.putExtra("pid", pid);
        mContext.sendBroadcast(intent);
    }

    private USBConnection getConnection() {
        return this;
    }

    @Override
    public boolean hasDevice() {
        return hasUsbDevice();
    }

    @Override
    public void requestDevicePermission() {
        requestUsbPermission();
    }

    @Override
    public boolean deviceHasPermission() {
        return hasPermission();
    }

    @Override
    public int getSamplingInterval() {
        return SAMPLING_INTERVAL;
    }

    @Override
    public boolean isEnabled() { return true; }

    @Override
    public boolean isBLESupported() {
        return true;
    }

    @Override
    public boolean isUSBHostSupported() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }

    @Override
    public long getSerialNumber() {
        // This connection always reports 0 as its serial number.
        return 0;
    }

    @Override
    public boolean hasPairedDevice() {
        return true;
    }
}
