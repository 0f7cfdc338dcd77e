/*
 * Simulates the USB side of an oximeter board for Robolectric tests. attach builds a device with a
 * CDC control interface and a CDC data interface, registers it with the shadowed UsbManager,
 * creates the board and broadcasts the attach. bulkTransfer then routes host writes to the board
 * and serves host reads from the frames the board queues, and detach undoes attach. onboard writes
 * the saved state a later program start reads; it must run after attach, because it reads the
 * device's serial number and ids. The static board, queue, leftover buffer and device are shared
 * by every connection in the process, so they describe at most one board at a time.
 */
package com.dalvono.merlin.start;

import android.content.Context;
import app.availability.ModuleIdentifierFixer;
import app.binding.adapters.PreferencesStore;
import app.comm.model.BaseCommunicationModel;
import app.comm.model.UsbCommunicationModel;
import app.data.ParameterType;
import app.model.Module;
import app.model.Profile;
import app.model.card.Gender;
import app.repository.ModelStore;
import app.repository.SessionRepository;
import com.dalvono.merlin.DalvonoMerlinApplication;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.CommunicationState;
import com.dalvono.swallow.core.models.communication.ModuleID;
import io.reactivex.schedulers.Schedulers;
import java.util.EnumSet;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import standin.OximeterStandIn;

/**
 * The host's side of the USB oximeter board (stand-in): {@link #attach} plugs a CDC-ACM device (vendor 0x2906,
 * product 0x1000) into Robolectric's USB manager with permission granted and announces it as the system does;
 * its bulk endpoints carry {@link OximeterStandIn}'s protocol. Robolectric's own connection shadow pipes every
 * bulk transfer to one outgoing stream, so this shadow (register it with {@code @Config(shadows = UsbBoard.class)})
 * hands OUT transfers to the board and answers IN transfers with the board's frames.
 */
@Implements(UsbDeviceConnection.class)
public class UsbBoard extends ShadowUsbDeviceConnection {
    /**
     * Read once per transfer into a local, so a concurrent detach that nulls it cannot switch
     * boards halfway through a transfer; volatile makes the nulling visible to the threads doing
     * transfers.
     */
    private static volatile OximeterStandIn board;
    /**
     * Frames the board emits through FROM_BOARD::add. The queue is unbounded, so the board never
     * blocks while handing over a frame.
     */
    private static final LinkedBlockingQueue<byte[]> FROM_BOARD = new LinkedBlockingQueue<>();
    /**
     * Bytes left over from a frame longer than the caller's buffer. bulkTransfer only touches it
     * while holding FROM_BOARD's lock.
     */
    private static byte[] pending = new byte[0];
    /**
     * Null before attach and after detach; onboard dereferences it, so it fails if called without
     * an attached board.
     */
    public static UsbDevice device;

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        OximeterStandIn b = board;
        if (b == null) return -1; // nothing on the bus
        // The direction comes from bit 7 of the endpoint address, so attach's 0x02 is the OUT
        // endpoint and 0x81 is the IN endpoint. Only the first length bytes are copied, because
        // the buffer may be longer; the whole length is reported as written.
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            b.respond(Arrays.copyOf(buffer, length));
            return length;
        }
        // The lock keeps two IN transfers from taking overlapping slices of pending.
        synchronized (FROM_BOARD) {
            try {
                if (pending.length == 0) {
                    // New frames are polled only once the previous one is used up. A timeout of 0
                    // makes poll return at once.
                    byte[] next = FROM_BOARD.poll(timeout, TimeUnit.MILLISECONDS);
                    if (next == null) return 0;
                    pending = next;
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller's thread can still see it after -1 is
                // returned.
                Thread.currentThread().interrupt();
                return -1;
            }
            // Example: a 100-byte frame read with a 64-byte buffer returns 64 and keeps 36 in
            // pending; the next call returns those 36 without polling the queue.
            int n = Math.min(length, pending.length);
            System.arraycopy(pending, 0, buffer, 0, n);
            pending = Arrays.copyOfRange(pending, n, pending.length);
            return n;
        }
    }

    /** Plugs the board in (USB host feature on, permission granted) and broadcasts the attach. */
    public static UsbDevice attach() {
        Context app = RuntimeEnvironment.getApplication();
        // The control interface carries one interrupt IN endpoint (0x83); the data interface
        // carries a bulk IN and a bulk OUT endpoint, each with 64-byte packets.
        UsbInterface control = new UsbInterface(0, 0, "CDC control", UsbConstants.USB_CLASS_COMM, 2, 1);
        control.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 8, 16)});
        UsbInterface data = new UsbInterface(1, 0, "CDC data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "iSpO2", 0x80, 50);
        config.setInterfaces(new UsbInterface[] {control, data});
        // The proxy answers getSerial with the same serial string given to the builder and returns
        // null for any other method.
        IUsbSerialReader serial = (IUsbSerialReader) Proxy.newProxyInstance(IUsbSerialReader.class.getClassLoader(),
                new Class<?>[] {IUsbSerialReader.class}, (proxy, m, args) -> m.getName().equals("getSerial") ? "USB-0815" : null);
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x2906, 0x1000, 2, 0, 0, "DALVONO", "iSpO2", "1.0",
                new UsbConfiguration[] {config}, "USB-0815", false, false, false, false, false).build(serial);
        // Cleared before the new board is created, so frames left over from an earlier board never
        // reach this connection.
        FROM_BOARD.clear();
        pending = new byte[0];
        // The board pushes its frames onto the queue that bulkTransfer reads.
        board = new OximeterStandIn(FROM_BOARD::add);
        // Set before the broadcast, so any receiver it wakes finds the host feature on and the
        // device present with permission granted.
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        Shadows.shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        return device;
    }

    /**
     * The saved state that USB onboarding leaves for this board, as the program's next start finds it: a
     * profile, the session model named by the board's serial number (USBFindingFragment, replaceSession,
     * saveActiveSessions), the module row selected (the result's handler, CallbackAdapter).
     */
    public static BaseCommunicationModel onboard() {
        Profile profile = new Profile("P", "X", 0L, null, Gender.values()[0], null, true);
        // The insert runs on the io scheduler and is awaited. Its id is written back before the
        // profile is saved as selected.
        profile.profileId = SessionRepository.INSTANCE.insertProfile(profile).subscribeOn(Schedulers.io()).blockingGet();
        ModelStore.INSTANCE.saveSelectedProfile(profile);
        CommunicationSession session = new CommunicationSession(device.getSerialNumber(), "DALVONO");
        CommunicationSession configuration = CommunicationSession.Companion.getConfiguration();
        // The cast assumes the model created for ISPO2 is a UsbCommunicationModel. Its state is
        // filled in before replaceSession moves it from the configuration session to the new
        // session.
        UsbCommunicationModel found = (UsbCommunicationModel) ModuleIdentifierFixer.instance.getOrCreateModel(
                configuration, ModuleID.ISPO2, true);
        found.updateState(new CommunicationState.ModuleIDState(ModuleID.ISPO2));
        found.setUsbDevice(device);
        found.updateState(new CommunicationState.UsbInfo(device.getProductId(), device.getVendorId(), "DALVONO", "1.0",
                session.getSessionId()));
        // findModel at the end looks the model up under the new session's id, which only exists
        // after this replacement.
        ModuleIdentifierFixer.instance.replaceSession(configuration, session);
        DalvonoMerlinApplication.getDeviceSessionManager().saveActiveSessions(session);
        // The module row carries the device's serial number; its returned id becomes the selected
        // module below.
        long moduleId = SessionRepository.INSTANCE.saveModule(new Module(1, 1, "DALVONO", "1.0", device.getSerialNumber(),
                EnumSet.of(ParameterType.FUNC_SPO2, ParameterType.PR, ParameterType.PI), null, 64))
                .subscribeOn(Schedulers.io()).blockingGet();
        // These two preferences link the session and the module for the next start.
        PreferencesStore.INSTANCE.setBleSessionId(session.getSessionId());
        PreferencesStore.INSTANCE.setSelectedModuleId(moduleId);
        return ModuleIdentifierFixer.instance.findModel(session.getSessionId());
    }

    /** Unplugs the board and broadcasts the detach. */
    public static void detach() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        OximeterStandIn b = board;
        // Nulled before close, so a transfer arriving during close returns -1 instead of reaching
        // a closing board.
        board = null;
        if (b != null) b.close();
        // Without an attached device, for example on a second detach, nothing more is done.
        if (device == null) return;
        Shadows.shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        // Cleared only after the broadcast, because the intent carries the device.
        device = null;
    }
}
