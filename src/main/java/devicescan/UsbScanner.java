/*
 * Watches for USB devices whose vendor/product pair appears in a filter loaded from an XML
 * resource, and reports them to a UsbScanListener on the main thread. startScan registers one
 * broadcast receiver for attach, detach and permission intents, starts an optional timeout timer,
 * and checks already-attached devices on an IO thread. stopScan removes the receiver and the
 * timer. The scanning flag, receiver registration and the attached-device check all run under one
 * lock, so they never interleave.
 */
package devicescan;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import app.log.LogFormatter;
import app.log.TaggedLogger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.rx.RxEmptyFunctions;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Pair;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UsbScanner implements Scanner {

    /**
     * Marker type. isSupported casts it to UsbDeviceFilter, so any other implementation fails
     * there with ClassCastException.
     */
    public interface DeviceFilter {
    }

    private static final String ACTION_USB_PERMISSION = "ACTION_USB_PERMISSION";

    /**
     * This field is static, so every instance uses it. Each new UsbScanner replaces it, and
     * FLAG_CANCEL_CURRENT cancels the previous PendingIntent.
     */
    public static PendingIntent permissionIntent;

    public final TaggedLogger log = new TaggedLogger(UsbScanner.class.getSimpleName());

    /**
     * Guards scanning, timeoutSubscription, receiver registration and the attached-device check.
     */
    public final Object lock = new Object();

    public final UsbScanListener listener;
    public final long timeoutMillis;
    public final Context context;
    public final UsbManager usbManager;
    public final DeviceFilter settings;
    public final CheckDevicesTask checkTask = new CheckDevicesTask();

    public boolean scanning;
    public Disposable timeoutSubscription = null;

    /**
     * A broadcast that arrives without a device extra is dropped by each handler.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                handleDeviceAttached(UsbScanner.this, device);

            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                handleDeviceDetached(device);

            } else if (ACTION_USB_PERMISSION.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // A missing granted extra defaults to false, so the result is treated as denied.
                boolean permitted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                handleDevicePermission(device, permitted);
            }
        }
    };

    public UsbScanner(Context context, UsbScanListener listener, long timeoutMillis, DeviceFilter settings) {
        this.context = context;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.timeoutMillis = timeoutMillis;
        this.listener = listener;
        this.settings = settings;

        // From Android 12, a PendingIntent must declare its mutability. FLAG_MUTABLE lets the
        // system add the device and granted extras to this intent, and FLAG_CANCEL_CURRENT
        // replaces any earlier intent with request code 0.
        int resultFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT
                : PendingIntent.FLAG_CANCEL_CURRENT;
        permissionIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
                new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), resultFlags);
    }

    /**
     * Both the receiver and CheckDevicesTask call this, so an attach broadcast and an initial
     * check take the same path.
     */
    public static void handleDeviceAttached(UsbScanner scanner, UsbDevice device) {
        if (device == null)
            return;

        if (!scanner.isSupported(device)) {
            scanner.log.logger.debug(LogFormatter.format("Ignoring unsupported device attached %s (0x%x:0x%x)",
                    new Object[]{device.getProductName(), device.getVendorId(), device.getProductId()}));
            return;
        }
        scanner.log.logger.debug(LogFormatter.format("Supported USB device attached %s (0x%x:0x%x)",
                new Object[]{device.getProductName(), device.getVendorId(), device.getProductId()}));
        // The listener is called 100 ms later on the main thread. Removal and permission results,
        // by contrast, are posted without delay.
        AndroidSchedulers.mainThread().scheduleDirect(() -> scanner.listener.onSupportedDeviceAttached(device),
                100L, TimeUnit.MILLISECONDS);
    }

    private void handleDeviceDetached(UsbDevice device) {
        if (device == null)
            return;

        if (!isSupported(device)) {
            log.logger.debug(LogFormatter.format("Ignoring unsupported device removed %s (0x%x:0x%x)",
                    new Object[]{device.getProductName(), device.getVendorId(), device.getProductId()}));
            return;
        }
        log.logger.debug(LogFormatter.format("Supported USB device removed %s (0x%x:0x%x)",
                new Object[]{device.getProductName(), device.getVendorId(), device.getProductId()}));
        AndroidSchedulers.mainThread().scheduleDirect(() -> listener.onSupportedDeviceRemoved(device));
    }

    private void handleDevicePermission(UsbDevice device, boolean granted) {
        if (device == null)
            return;

        if (!isSupported(device)) {
            log.logger.debug(LogFormatter.format("Ignoring permission grant result for USB device %s (0x%x:0x%x)",
                    new Object[]{device.getProductName(), device.getVendorId(), device.getProductId()}));
            return;
        }
        log.logger.debug(LogFormatter.format("Permission %s for USB device %s (0x%x:0x%x)",
                new Object[]{granted ? "granted" : "denied", device.getProductName(), device.getVendorId(),
                        device.getProductId()}));
        // The task calls listener.onDevicePermissionResult when the main thread runs it.
        AndroidSchedulers.mainThread().scheduleDirect(new PermissionResultTask(this, device, granted));
    }

    @Override
    public boolean startScan() {
        synchronized (lock) {
            // A second call while already scanning returns false and registers nothing.
            if (scanning) {
                return false;
            }
            PackageManager pm = context.getPackageManager();
            // Without USB host support, the error reaches the listener on the calling thread and
            // scanning stays false.
            if (!pm.hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
                listener.onScanError(new UnsupportedOperationException("Device does not support USB host."));
                return false;
            }

            log.logger.info(LogFormatter.format("Starting USB Scan for %dms", new Object[]{timeoutMillis}));
            registerReceivers();
            scanning = true;

            // A timeout of 0 means no timer is started. Otherwise the timer fires on a computation
            // thread, and trampoline runs ResultDispatcher kind 0 on that same thread, which calls
            // stopScan and then onScanTimeout. Errors from the timer go to the empty consumer.
            timeoutSubscription = (timeoutMillis != 0) ? Observable.timer(timeoutMillis, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.trampoline())
                    .subscribe(new ResultDispatcher(this, 0), RxEmptyFunctions.ERROR_CONSUMER,
                            RxEmptyFunctions.EMPTY_ACTION, RxEmptyFunctions.EMPTY_CONSUMER) : null;

            // Look for supported devices that are already attached
            Schedulers.io().scheduleDirect(checkTask);

            // The check task takes the same lock, so it starts only after this block exits.
            return true;
        }
    }

    @Override
    public boolean stopScan() {
        synchronized (lock) {
            // Stopping when not scanning returns false and changes nothing. Disposing the timer
            // here means a manual stop suppresses the onScanTimeout callback.
            if (scanning) {
                log.logger.info(LogFormatter.format("Stopping USB Scan", new Object[0]));
                scanning = false;
                unregisterReceiver();
                if (timeoutSubscription != null) {
                    timeoutSubscription.dispose();
                    timeoutSubscription = null;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean isSupported(UsbDevice device) {
        // Matching needs the exact pair of boxed ints read from the XML; vendor 0x1234 with
        // product 0x5678 matches only if that very pair was stored.
        return ((UsbDeviceFilter) settings).supportedDevices.contains(
                new Pair<>(device.getVendorId(), device.getProductId()));
    }

    public final void registerReceivers() {
        synchronized (lock) {
            log.logger.info(LogFormatter.format("Registering USB Receivers", new Object[0]));
            IntentFilter filter = new IntentFilter();
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            filter.addAction(ACTION_USB_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13 and later require an export flag. System USB broadcasts still arrive,
                // and the permission intent targets this package.
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
    }

    private void unregisterReceiver() {
        synchronized (lock) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // so a repeated unregister only logs at debug level.
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                log.logger.debug(LogFormatter.format("Receiver is already unregistered", new Object[0]));
            }
        }
    }

    public void requestPermission(UsbDevice device) {
        log.logger.debug(LogFormatter.format("Requesting Device Permission", new Object[0]));
        // The answer comes back as an ACTION_USB_PERMISSION broadcast. It is handled only while
        // the receiver is registered, that is, while scanning.
        usbManager.requestPermission(device, permissionIntent);
    }

    public static class UsbDeviceFilter implements DeviceFilter {

        public final Set<Pair<Integer, Integer>> supportedDevices;

        public UsbDeviceFilter(Context context, int resourceId) {
            // Collects every usb-device element. Because getAttributeIntValue defaults to 0, an
            // element with a missing or zero vendor-id or product-id is skipped.
            supportedDevices = new HashSet<>();

            XmlResourceParser parser = context.getResources().getXml(resourceId);
            try {
                while (true) {
                    int eventType = parser.next();
                    if (eventType == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
                    if (eventType == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
                        int vendorId = parser.getAttributeIntValue(null, "vendor-id", 0);
                        if (vendorId == 0) {
                            continue;
                        }
                        int productId = parser.getAttributeIntValue(null, "product-id", 0);
                        if (productId == 0) {
                            continue;
                        }
                        supportedDevices.add(new Pair<>(vendorId, productId));
                    }
                }
            } catch (IOException | XmlPullParserException e) {
                // A parse error ends reading, but the pairs collected so far are kept, and the
                // parser is closed in finally.
                e.printStackTrace();
            } finally {
                parser.close();
            }
        }
    }

    public class CheckDevicesTask implements Runnable {
        @Override
        public void run() {
            synchronized (lock) {
                log.logger.debug(LogFormatter.format("Checking for Supported USB Device", new Object[0]));
                // Each attached device goes through handleDeviceAttached while the lock is held. A
                // supported device that was already plugged in is therefore reported after 100 ms,
                // just like a new one.
                for (UsbDevice device : usbManager.getDeviceList().values()) {
                    handleDeviceAttached(UsbScanner.this, device);
                }
            }
        }
    }
}
