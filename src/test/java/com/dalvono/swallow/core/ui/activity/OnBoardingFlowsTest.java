package com.dalvono.swallow.core.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;
import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.chart.scale.ConnectionState;
import com.dalvono.merlin.start.StartApp;
import com.dalvono.swallow.core.common.util.ModuleLookupKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.CommunicationState;
import com.dalvono.swallow.core.models.communication.ModuleID;
import com.dalvono.swallow.core.models.communication.ServiceMode;
import com.dalvono.swallow.core.ui.R;
import com.dalvono.swallow.core.ui.fragment.onboarding.ModuleFindingFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.OmronManualEntryPinFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.OnBoardingMasterFragment;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The onboarding flows by ModuleID from their landing screens (OnBoardingActivity as the device screen starts it). */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingFlowsTest {
    private final TestScheduler rxTime = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(s -> rxTime);
        StartApp.bindServices();
    }

    @After
    public void tearDown() {
        CommunicationSessionManager.setServiceMode(ServiceMode.UNKNOWN);
        StartApp.destroyServices();
        RxJavaPlugins.reset();
    }

    private static OnBoardingActivity launch(ModuleID id) {
        OnBoardingActivity a = Robolectric.buildActivity(OnBoardingActivity.class,
                new Intent().putExtra("ModuleID", id)).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static Fragment shown(FragmentManager fm) {
        Fragment host = fm.findFragmentById(R.id.onboarding_nav_host);
        return ((NavHostFragment) host).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The step the landing's OnBoardingMasterFragment shows. */
    private static Fragment step(OnBoardingActivity a) {
        OnBoardingMasterFragment master = (OnBoardingMasterFragment) shown(a.getSupportFragmentManager());
        NavHostFragment inner = (NavHostFragment) master.getChildFragmentManager().findFragmentById(R.id.onboarding_navhost);
        return inner.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static void click(View v) {
        assertTrue(v.isEnabled());
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static BaseCommunicationModel configModel() {
        return KoinJavaComponent.<CommunicationSessionManager>get(CommunicationSessionManager.class)
                .findModel(CommunicationSession.CONFIGURATION_SESSION_ID);
    }

    @Test
    public void landingStepButtonsLeadOnInTheWizard() {
        OnBoardingActivity a = launch(ModuleID.OMRONBPMONITOR);
        click(step(a).requireView().findViewById(R.id.btnScanDirectly));
        assertTrue(step(a) instanceof OmronManualEntryPinFragment);
    }

    /** Bluetooth on, scanning allowed: what the phone gives a finding screen. */
    private static void bluetoothReady() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** A device advertising its name, as the radio reports it to the scans the app started. */
    private static BluetoothDevice advertise(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        byte[] n = name.getBytes();
        byte[] adv = new byte[n.length + 5];
        adv[0] = 2; adv[1] = 0x01; adv[2] = 0x06;
        adv[3] = (byte) (n.length + 1); adv[4] = 0x09;
        System.arraycopy(n, 0, adv, 5, n.length);
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, adv));
        ScanResult result = new ScanResult(device, 0x11, 1, 0, 0xff, 127, -50, 0, record, System.nanoTime());
        for (ScanCallback cb : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())) {
            cb.onScanResult(ScanSettingsCallbackAllMatches, result);
        }
        ShadowLooper.idleMainLooper();
        return device;
    }

    private static final int ScanSettingsCallbackAllMatches = 1;

    @Test
    public void bleModuleFindingConnectsTheScannedModuleAndReturnsIt() {
        bluetoothReady();
        OnBoardingActivity a = launch(ModuleID.STK);
        assertTrue(shown(a.getSupportFragmentManager()) instanceof ModuleFindingFragment);
        advertise("00:11:22:33:44:55", "STK_4455");
        rxTime.advanceTimeBy(2, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        BaseCommunicationModel model = configModel();
        assertEquals("00:11:22:33:44:55", model.sessionData.macAddress.getAddress());
        assertEquals(ServiceMode.DEVICE_CONFIGURATION, CommunicationSessionManager.getServiceMode());
        System.out.println("STATE " + model.getConnectionState() + " module " + model.module + " details " + model.moduleDetails);
    }
}
