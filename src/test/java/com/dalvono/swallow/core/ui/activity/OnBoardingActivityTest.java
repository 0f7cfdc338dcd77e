/*
 * Launches OnBoardingActivity under Robolectric, with or without a ModuleID extra, and follows its
 * navigation. shown reads the outer nav host's current fragment, and step reads the fragment in
 * OnBoardingMasterFragment's inner nav host, where the wizard steps appear. Each wizard test
 * starts from device selection, enters values through views or data bindings, idles the main
 * looper after each action, and checks the next step and what Koin-provided objects stored. The
 * USB test fakes a USB host and an attached board, then drives the activity's lifecycle by hand
 * until it finishes with a result. Services are bound before each test and destroyed after it.
 */
package com.dalvono.swallow.core.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import androidx.lifecycle.ViewModelProvider;
import com.dalvono.swallow.core.models.viewmodel.USBPairingViewModel;
import com.dalvono.swallow.core.ui.fragment.onboarding.USBFindingFragment;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import app.collection.update.DataStore;
import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import com.dalvono.merlin.start.StartApp;
import com.dalvono.swallow.core.databinding.FragmentDalvonoPatientMonitorInfoEntryBinding;
import com.dalvono.swallow.core.databinding.FragmentOmronManualPinEntryBinding;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ServiceMode;
import com.dalvono.swallow.core.models.communication.ModuleID;
import com.dalvono.swallow.core.ui.R;
import com.dalvono.swallow.core.ui.fragment.onboarding.DalvonoPatientMonitorFindingFragement;
import com.dalvono.swallow.core.ui.fragment.onboarding.DeviceSelectionFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.HubFindingFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.OmronFindingFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.OnBoardingMasterFragment;

import org.junit.After;
import org.junit.Before;
import org.koin.java.KoinJavaComponent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** OnBoardingActivity: the landing screen per ModuleID, and the wizard flows a device type starts. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    @Before
    public void setUp() throws Exception {
        StartApp.bindServices();
    }

    /** The finding screens set the service mode, a static of CommunicationSessionManager. */
    @After
    public void tearDown() {
        // The service mode is reset before the services go, so the next test starts from UNKNOWN.
        CommunicationSessionManager.setServiceMode(ServiceMode.UNKNOWN);
        StartApp.destroyServices();
    }

    private static OnBoardingActivity launch(ModuleID id) {
        Intent intent = new Intent();
        // A null id leaves the extra off, which is the case that lands on device selection.
        if (id != null) intent.putExtra("ModuleID", id);
        OnBoardingActivity a = Robolectric.buildActivity(OnBoardingActivity.class, intent).setup().get();
        // setup runs the activity up to resumed; idling lets navigation to the start destination
        // finish.
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static Fragment shown(FragmentManager fm) {
        Fragment host = fm.findFragmentById(R.id.onboarding_nav_host);
        return ((NavHostFragment) host).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The step shown inside the wizard that a device type starts. */
    private static Fragment step(OnBoardingActivity a) {
        OnBoardingMasterFragment master = (OnBoardingMasterFragment) shown(a.getSupportFragmentManager());
        // The inner host has its own id, onboarding_navhost, distinct from the outer
        // onboarding_nav_host.
        NavHostFragment inner = (NavHostFragment) master.getChildFragmentManager().findFragmentById(R.id.onboarding_navhost);
        return inner.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * The user taps a device type on the device selection screen (the activity's landing without a known
     * ModuleID). The app lists only its oximeters there, so the row's listener is called with the type.
     */
    private static OnBoardingActivity startWizard(ModuleID id) {
        OnBoardingActivity a = launch(null);
        ((DeviceSelectionFragment) shown(a.getSupportFragmentManager())).onDeviceTypeClicked(id);
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static void click(View v) {
        // A disabled view fails here, at the click, instead of at a later step check.
        assertTrue(v.isEnabled());
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void type(TextView v, String text) {
        // Idling after setText lets watchers and bindings update the submit button's state.
        v.setText(text);
        ShadowLooper.idleMainLooper();
    }

    private static BaseCommunicationModel configModel() {
        CommunicationSessionManager sessions = KoinJavaComponent.get(CommunicationSessionManager.class);
        // The configuration session's model holds what the wizard steps enter, such as the serial
        // number.
        return sessions.findModel(CommunicationSession.CONFIGURATION_SESSION_ID);
    }

    @Test
    public void eachModuleIdLandsOnItsFirstScreen() {
        // Each launch builds a separate activity instance.
        assertEquals(R.id.usbFindingFragment, launch(ModuleID.ISPO2).getNavController().getCurrentDestination().getId());
        assertEquals(R.id.moduleFindingFragment, launch(ModuleID.STK).getNavController().getCurrentDestination().getId());
        assertEquals(R.id.hubSetupStepFragment, launch(ModuleID.HUB).getNavController().getCurrentDestination().getId());
        assertEquals(R.id.omronSearchOptionFragment, launch(ModuleID.OMRONBPMONITOR).getNavController().getCurrentDestination().getId());
        assertEquals(R.id.omronManualPinFragment, launch(ModuleID.OMRONWEIGHTSCALE).getNavController().getCurrentDestination().getId());
        assertEquals(R.id.dalvonoPatientMonitorFindingFragment, launch(ModuleID.RADICAL7).getNavController().getCurrentDestination().getId());
        assertEquals(R.id.deviceSelectionFragment, launch(null).getNavController().getCurrentDestination().getId());
    }

    @Test
    public void hubManualSerialIsValidatedAndSubmittedToHubFinding() {
        OnBoardingActivity a = startWizard(ModuleID.HUB);
        // btnNoScan on the first hub step leads to the manual serial entry.
        click(step(a).requireView().findViewById(R.id.btnNoScan));
        View entry = step(a).requireView();
        TextView serial = entry.findViewById(R.id.edtSerialNumber);
        View submit = entry.findViewById(R.id.btnSubmit);
        // Eleven characters exceed the limit, so submit stays disabled; "HUB1234" has seven and is
        // accepted.
        type(serial, "12345678901");
        assertFalse(submit.isEnabled());
        type(serial, "HUB1234");
        click(submit);
        assertTrue(step(a) instanceof HubFindingFragment);
        // The submitted serial ends up on the configuration model.
        assertEquals("HUB1234", configModel().serialNumber);
    }

    @Test
    public void omronManualPinLeadsToOmronSearch() {
        OnBoardingActivity a = startWizard(ModuleID.OMRONBPMONITOR);
        // In this flow btnScanDirectly leads to the manual PIN entry, whose binding is read next.
        click(step(a).requireView().findViewById(R.id.btnScanDirectly));
        FragmentOmronManualPinEntryBinding pin = DataBindingUtil.getBinding(step(a).requireView());
        // Five digits leave submit disabled; six enable it.
        type(pin.edtPinNumber, "12345");
        assertFalse(pin.btnSubmit.isEnabled());
        type(pin.edtPinNumber, "123456");
        click(pin.btnSubmit);
        assertTrue(step(a) instanceof OmronFindingFragment);
    }

    @Test
    public void patientMonitorIpAndPairingKeyLeadToFinding() {
        OnBoardingActivity a = startWizard(ModuleID.RADICAL7);
        FragmentDalvonoPatientMonitorInfoEntryBinding info = DataBindingUtil.getBinding(step(a).requireView());
        type(info.editIpAddress, "192.0.2.10");
        type(info.editPairingKey, "4321");
        click(info.btnSubmit);
        assertTrue(step(a) instanceof DalvonoPatientMonitorFindingFragement);
        // DataStore keeps the pairing key under the entered IP address, read back through
        // getSessionLabel.
        assertEquals("4321", KoinJavaComponent.<DataStore>get(DataStore.class).getSessionLabel("192.0.2.10"));
    }

    /** An attached ISPO2 board as the USB host reports it (vendor 0x2906, product 0x1000). */
    private static UsbDevice ispo2Board() throws Exception {
        // The reader interface is loaded by name and implemented by a Proxy that answers getSerial
        // with "SN0001" and returns null for every other method.
        Class<?> reader = Class.forName("android.hardware.usb.IUsbSerialReader");
        Object serial = Proxy.newProxyInstance(reader.getClassLoader(), new Class<?>[] {reader},
                (proxy, m, args) -> m.getName().equals("getSerial") ? "SN0001" : null);
        // The constructor is reached by reflection, and its parameter list must match the
        // platform's exactly, or getDeclaredConstructor throws NoSuchMethodException.
        Constructor<?> c = UsbDevice.class.getDeclaredConstructor(String.class, int.class, int.class, int.class,
                int.class, int.class, String.class, String.class, String.class, UsbConfiguration[].class, reader,
                boolean.class, boolean.class, boolean.class, boolean.class, boolean.class);
        c.setAccessible(true);
        // The proxy is passed as the serial reader, so asking this device for its serial number
        // yields "SN0001".
        return (UsbDevice) c.newInstance("/dev/bus/usb/001/002", 0x2906, 0x1000, 2, 0, 0, "DALVONO", "iSpO2 Rx",
                "1.0", new UsbConfiguration[0], serial, false, false, false, false, false);
    }

    @Test
    public void usbFindingPicksUpTheAttachedBoardAndReturnsItsLiveSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager must report USB host support for the app to look for attached
        // devices.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        UsbDevice board = ispo2Board();
        // The second argument registers the board with permission already held in the shadow
        // UsbManager.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(board, true);

        // Only create runs here, so the view model can be reached before the activity starts and
        // the tutorial page scans.
        ActivityController<OnBoardingActivity> controller = Robolectric.buildActivity(OnBoardingActivity.class,
                new Intent().putExtra("ModuleID", ModuleID.ISPO2)).create();
        ShadowLooper.idleMainLooper();
        Fragment finding = shown(controller.get().getSupportFragmentManager());
        assertTrue(finding instanceof USBFindingFragment);
        // The scanner is made on the IO dispatcher; the tutorial's first page scans once it is there.
        USBPairingViewModel vm = new ViewModelProvider(finding).get(USBPairingViewModel.class);
        // Polls for up to 100 × 20 ms = 2 s until the private usbDeviceScanner field is set.
        for (int i = 0; i < 100 && ReflectionHelpers.getField(vm, "usbDeviceScanner") == null; i++) Thread.sleep(20);
        // Starting and resuming now lets the first page scan with the scanner already present.
        OnBoardingActivity a = controller.start().resume().get();
        // Each of up to 100 rounds sleeps 20 ms and then runs the main looper's work for 100 ms of
        // its clock, until the view model holds a device.
        for (int i = 0; i < 100 && vm.getUsbDevice().getValue() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The host's part: the user allows access, the system answers the permission request.
        app.sendBroadcast(new Intent("ACTION_USB_PERMISSION").setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, board).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        ShadowLooper.idleMainLooper();

        // The granted permission ends the flow: the activity finishes with RESULT_OK and a result
        // intent.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // The live session takes the board's serial number as its id.
        assertEquals("SN0001", result.getStringExtra("SessionID"));
        // The result also carries back the ModuleID the activity was launched with.
        assertEquals(ModuleID.ISPO2, result.getSerializableExtra("ModuleID"));
    }
}
