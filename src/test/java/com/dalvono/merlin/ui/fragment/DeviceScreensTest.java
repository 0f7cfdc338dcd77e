/*
 * Drives the drawer's Devices and About screens inside a test host whose navigation graph starts
 * at the chosen destination, and two add-device flows that run the onboarding activity and return
 * its result to the host. open builds the host and graph, shown reads the nav host's current
 * fragment after each navigation, and showsText and row find text in views and force RecyclerView
 * rows into existence. Modules are stored through io on another thread, and the selected module id
 * in PreferencesStore is checked after each delete or onboarding result. tearDown resets state
 * that outlives a test: the Bluetooth shadow, the service mode, the selected module in preferences
 * and in its holder, the services and the database.
 */
package com.dalvono.merlin.ui.fragment;

import static com.dalvono.merlin.start.TestLoop.awaitTicking;
import static com.dalvono.merlin.ui.fragment.ProfileScreensTest.io;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.recyclerview.widget.RecyclerView;

import app.data.DatabaseProvider;
import app.data.ParameterType;
import app.model.Module;
import app.model.card.VitalParameter;
import app.repository.SessionRepository;
import com.dalvono.merlin.consumer.R;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import app.availability.ModuleIdentifierFixer;
import app.binding.adapters.PreferencesStore;
import app.model.card.DeviceType;
import app.navigation.DeviceTypeAdapter;
import com.dalvono.merlin.start.BleSensor;
import com.dalvono.merlin.start.StartApp;
import app.comm.model.CommunicationSessionManager;
import com.dalvono.swallow.core.models.communication.CommunicationState;
import com.dalvono.swallow.core.models.communication.CommunicationStateType;
import com.dalvono.swallow.core.models.communication.ModuleID;
import com.dalvono.swallow.core.models.communication.ServiceMode;
import com.dalvono.swallow.core.ui.activity.OnBoardingActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import androidx.lifecycle.ViewModelProvider;
import com.dalvono.swallow.core.models.viewmodel.USBPairingViewModel;
import java.lang.reflect.Proxy;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.EnumSet;

/** The drawer's Devices screen (list, info, delete) and About screen, through the app's navigation graph. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
    /**
     * Assigned by open; shown reads its nav host, so shown can only be called after open.
     */
    private SupportFragmentNavTest.Host host;

    /**
     * The start destination is changed on the inflated graph before setGraph, so the host opens
     * directly at the screen under test; idling the main looper lets the fragment transaction
     * commit before shown reads it.
     */
    private Fragment open(int destination) {
        host = StartApp.setupActivity(SupportFragmentNavTest.Host.class);
        NavController nav = host.getNavController();
        NavGraph graph = nav.getNavInflater().inflate(R.navigation.merlin_navigation);
        graph.setStartDestination(destination);
        nav.setGraph(graph);
        ShadowLooper.idleMainLooper();
        return shown();
    }

    /**
     * The primary navigation fragment is the one the nav host currently displays, and it changes
     * after every navigation, so callers re-read it instead of keeping an old reference.
     */
    private Fragment shown() {
        return host.navHost.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Depth-first over the view tree; the match is a substring, so a row whose text contains the
     * search text also matches.
     */
    static boolean showsText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * A RecyclerView creates views only for positions in its laid-out area, so the list is
     * scrolled and then measured and laid out at an exact 1000 by 3000 before lookup;
     * findViewByPosition still returns null if the row is not attached.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @After
    public void tearDown() throws Exception {
        BleSensor.detach();
        CommunicationSessionManager.Companion.setServiceMode(ServiceMode.UNKNOWN);
        PreferencesStore.INSTANCE.setSelectedModuleId(0L);
        app.repository.ModuleStateHolder.selectedModule.setValue(null); // process-wide: the service would keep the STK's idle time
        StartApp.destroyServices();
        DatabaseProvider.instance.close();
    }

    @Test
    public void moduleIsListedShownAndDeleted() throws Exception {
        // Two modules with different serial numbers; the first is selected, so deleting it must
        // move the selection to the second.
        long id = io(() -> SessionRepository.INSTANCE.saveModule(new Module(1, 1, "ACME", "1.2.3", "SN-4711",
                EnumSet.of(ParameterType.FUNC_SPO2, ParameterType.PR), null)).blockingGet());
        long other = io(() -> SessionRepository.INSTANCE.saveModule(new Module(1, 1, "ACME", "1.2.3", "SN-0815",
                EnumSet.of(ParameterType.FUNC_SPO2), null)).blockingGet());
        PreferencesStore.INSTANCE.setSelectedModuleId(id);
        DeviceListFragment devices = (DeviceListFragment) open(R.id.deviceListFragment);
        RecyclerView list = devices.binding.recyclerView;
        // the first visit shows the rows (the list was laid out while it still waited for the saved rows)
        awaitTicking(() -> list.getChildCount() == 2);

        // a tap on the row opens its info
        list.getChildAt(showsText(list.getChildAt(0), "SN-4711") ? 0 : 1).findViewById(R.id.layout_module_item).performClick();
        ShadowLooper.idleMainLooper();
        DeviceInfoFragment info = (DeviceInfoFragment) shown();
        // The info screen loads its module asynchronously; the wait comes before the id is
        // compared with the saved one.
        awaitTicking(() -> info.deviceViewModel.currentModule.getValue() != null);
        assertEquals(Long.valueOf(id), info.deviceViewModel.currentModule.getValue().moduleId);
        assertTrue(showsText(info.requireView(), "SN-4711"));

        // its toolbar's "remove" asks, and "remove" deletes it: back in the list, the module left selected
        shadowOf(host).clickMenuItem(R.id.action_delete);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // All three must hold at once: back on the list, one row left, and the selection moved to
        // the remaining module.
        awaitTicking(() -> shown() instanceof DeviceListFragment
                && ((DeviceListFragment) shown()).binding.recyclerView.getChildCount() == 1
                && PreferencesStore.INSTANCE.getSelectedModuleId() == other);

        // the list's delete menu asks, and "remove" deletes the last one: none stays selected
        RecyclerView list2 = ((DeviceListFragment) shown()).binding.recyclerView;
        list2.getChildAt(0).findViewById(R.id.delete_menu).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With no module left the selected id falls back to 0L, the same value tearDown resets it
        // to.
        awaitTicking(() -> list2.getAdapter().getItemCount() == 0 && PreferencesStore.INSTANCE.getSelectedModuleId() == 0L);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the main screen's live values measure their text
    public void replaceAskOpenWhenTheScreenIsRecreatedClosesInsteadOfCrashing() throws Exception {
        // A module is selected before the main screen starts, which is what makes tapping STK ask
        // for a replacement.
        long id = io(() -> SessionRepository.INSTANCE.saveModule(new Module(1, 1, "ACME", "1.2.3", "SN-4711",
                EnumSet.of(ParameterType.FUNC_SPO2), null)).blockingGet());
        PreferencesStore.INSTANCE.setSelectedModuleId(id);
        StartApp.bindServices();
        ActivityController<com.dalvono.merlin.ui.activity.MainActivity> main =
                Robolectric.buildActivity(com.dalvono.merlin.ui.activity.MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        main.get().getNavController().navigate(R.id.deviceSelectionFragment);
        ShadowLooper.idleMainLooper();
        DeviceSelectionFragment selection = (DeviceSelectionFragment) main.get().getSupportFragmentManager()
                .findFragmentById(R.id.merlin_navhost).getChildFragmentManager().getPrimaryNavigationFragment();
        RecyclerView types = ((app.binding.DeviceSelectionBinding) androidx.databinding.DataBindingUtil.getBinding(selection.requireView())).deviceList;
        // values.indexOf gives the STK row's adapter position; row is used so the row exists even
        // if it lies outside the laid-out area.
        row(types, ((DeviceTypeAdapter) types.getAdapter()).values.indexOf(DeviceType.STK)).performClick();
        // a module is selected already: the screen asks before replacing it
        awaitTicking(() -> selection.getChildFragmentManager().findFragmentByTag("replace_confirm") != null);
        // recreate destroys and rebuilds the activity and its fragments; the restored selection
        // screen must not bring back the replace_confirm dialog, which the assertion below checks.
        main.recreate(); // a rotation
        ShadowLooper.idleMainLooper();
        Fragment recreated = main.get().getSupportFragmentManager()
                .findFragmentById(R.id.merlin_navhost).getChildFragmentManager().getPrimaryNavigationFragment();
        assertNull(recreated.getChildFragmentManager().findFragmentByTag("replace_confirm"));
        // Runs the activity to destroyed so it does not stay alive after the test.
        main.pause().stop().destroy();
    }

    @Test
    public void aboutListsEveryParameter() {
        AboutFragment about = (AboutFragment) open(R.id.aboutFragment);
        RecyclerView list = about.binding.recyclerView;
        // about title and text, measurements title, one row per parameter, waveform title and text
        assertEquals(VitalParameter.values().length + 5, list.getAdapter().getItemCount());
        // Positions 0 and 1 are the about title and text and 2 is the measurements title, so the
        // first parameter row is position 3; rows follow VitalParameter.sortedValues.
        int i = 3;
        for (VitalParameter p : VitalParameter.sortedValues) {
            // The expected title is rendered from the same HTML resource as plain text, so
            // formatting does not break the comparison.
            String title = app.prefs.HtmlUtils.fromHtml(about.requireContext(), p.aboutTitleRes).toString();
            assertTrue(p.name(), showsText(row(list, i++), title));
        }
    }
    /** The system's side of USB: an attached iSpO2 board (vendor 0x2906, product 0x1000) with its serial number. */
    private static UsbDevice usbBoard() throws Exception {
        // A dynamic proxy answers getSerial with "USB-0815" and returns null for every other
        // method; this serial is what the USB test expects as the saved module's serial number.
        IUsbSerialReader serial = (IUsbSerialReader) Proxy.newProxyInstance(IUsbSerialReader.class.getClassLoader(),
                new Class<?>[]{IUsbSerialReader.class}, (proxy, m, args) -> m.getName().equals("getSerial") ? "USB-0815" : null);
        // The constructor is not public, so it is looked up by reflection; the parameter types
        // must match its declaration exactly or getDeclaredConstructor throws
        // NoSuchMethodException.
        Constructor<UsbDevice> c = UsbDevice.class.getDeclaredConstructor(String.class, int.class, int.class, int.class,
                int.class, int.class, String.class, String.class, String.class, UsbConfiguration[].class,
                IUsbSerialReader.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class);
        c.setAccessible(true);
        // No configurations, and all five trailing flags are false.
        return c.newInstance("/dev/bus/usb/001/002", 0x2906, 0x1000, 0, 0, 0, "DALVONO", "iSpO2", "1.0",
                new UsbConfiguration[0], serial, false, false, false, false, false);
    }

    @Test
    public void usbDeviceAddedFromDeviceScreenEndsInTheList() throws Exception {
        StartApp.bindServices();
        PreferencesStore.INSTANCE.setSelectedModuleId(0L); // no module yet: the type goes straight to onboarding
        UsbDevice board = usbBoard();
        // The shadow package manager must report USB host support and the shadow UsbManager must
        // list the board before the finding screen scans; false means the permission is not
        // granted yet, which is why a grant broadcast follows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE))
                .addOrUpdateUsbDevice(board, false);

        // device screen, add, device type iSpO2: onboarding opens for that module
        DeviceListFragment devices = (DeviceListFragment) open(R.id.deviceListFragment);
        devices.binding.fabAdd.performClick();
        ShadowLooper.idleMainLooper();
        DeviceSelectionFragment selection = (DeviceSelectionFragment) shown();
        RecyclerView types = ((app.binding.DeviceSelectionBinding) androidx.databinding.DataBindingUtil.getBinding(selection.requireView())).deviceList;
        // Unlike in the STK test, findViewByPosition is called without row, so it returns null
        // unless the ISPO2 row is already laid out.
        types.getLayoutManager().findViewByPosition(((DeviceTypeAdapter) types.getAdapter()).values.indexOf(DeviceType.ISPO2)).performClick();
        ShadowLooper.idleMainLooper();
        // Robolectric records the started intent but does not launch it, so the onboarding
        // activity is built by hand from that intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ModuleID.ISPO2, started.getSerializableExtra("ModuleID"));

        // USB finding (its scanner is made on an io coroutine while the screen is created) finds the attached board
        ActivityController<OnBoardingActivity> onboarding = Robolectric.buildActivity(OnBoardingActivity.class, started).create().start();
        Fragment finding = onboarding.get().getSupportFragmentManager()
                .findFragmentById(com.dalvono.swallow.core.ui.R.id.onboarding_nav_host).getChildFragmentManager().getFragments().get(0);
        // A ViewModelProvider scoped to the same fragment returns the view model instance that
        // fragment uses.
        USBPairingViewModel usb = new ViewModelProvider(finding).get(USBPairingViewModel.class);
        // The scanner field is private and is read by reflection; the activity is resumed only
        // after it is set, so resuming cannot run ahead of the coroutine that creates it.
        Field scanner = USBPairingViewModel.class.getDeclaredField("usbDeviceScanner");
        scanner.setAccessible(true);
        awaitTicking(() -> scanner.get(usb) != null);
        onboarding.postCreate(null).resume().visible();
        // usbDevice is set once the scan has found the attached board; the permission broadcast is
        // only meaningful after that.
        awaitTicking(() -> usb.getUsbDevice().getValue() != null);
        // the system grants the permission the screen asked for
        Intent grant = new Intent("ACTION_USB_PERMISSION").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, board).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
        // The broadcast is limited to the app's own package and carries the board and a granted
        // flag of true.
        RuntimeEnvironment.getApplication().sendBroadcast(grant);
        // A finishing activity with RESULT_OK marks a successful onboarding.
        awaitTicking(() -> onboarding.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(onboarding.get()).getResultCode());

        // the result comes back: the module is saved, selected, and listed
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, shadowOf(onboarding.get()).getResultIntent());
        awaitTicking(() -> shown() instanceof DeviceListFragment
                && ((DeviceListFragment) shown()).binding.recyclerView.getAdapter().getItemCount() == 1);
        // modules() is read once on another thread; exactly one module is expected after this
        // flow, so index 0 is it.
        Module saved = io(() -> SessionRepository.INSTANCE.modules().blockingFirst()).get(0);
        assertEquals("USB-0815", saved.serialNumber);
        assertEquals((long) saved.moduleId, PreferencesStore.INSTANCE.getSelectedModuleId());
        onboarding.pause().stop().destroy();
        // the live session it made lives in a process-wide holder
        ModuleIdentifierFixer.instance.removeSession(ModuleIdentifierFixer.instance.findModel(
                shadowOf(onboarding.get()).getResultIntent().getStringExtra("SessionID")).session);
    }

    /**
     * The STK W1 over Bluetooth: the device screen's STK type opens its finding screen, whose scan finds the
     * advertising sensor (BleSensor); the configuration session links it (ConnectionFactory.createBleConnection,
     * the Nordic layer) and registers the module the link reports; Finish hands it back, and it is saved, selected
     * and listed.
     */
    @Test
    @Config(shadows = BleSensor.class)
    public void stkAddedFromDeviceScreenIsFoundOverBluetoothAndEndsInTheList() throws Exception {
        // Paired with BleSensor.detach in tearDown.
        BleSensor.attach();
        StartApp.bindServices();
        PreferencesStore.INSTANCE.setSelectedModuleId(0L);
        DeviceListFragment devices = (DeviceListFragment) open(R.id.deviceListFragment);
        devices.binding.fabAdd.performClick();
        ShadowLooper.idleMainLooper();
        DeviceSelectionFragment selection = (DeviceSelectionFragment) shown();
        RecyclerView types = ((app.binding.DeviceSelectionBinding) androidx.databinding.DataBindingUtil.getBinding(selection.requireView())).deviceList;
        row(types, ((DeviceTypeAdapter) types.getAdapter()).values.indexOf(DeviceType.STK)).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ModuleID.STK, started.getSerializableExtra("ModuleID"));

        // Unlike the USB flow, the activity is run through setup in one step.
        ActivityController<OnBoardingActivity> onboarding = Robolectric.buildActivity(OnBoardingActivity.class, started).setup();
        Fragment finding = com.dalvono.swallow.core.ui.activity.OnBoardingFlowsTest.shown(onboarding.get().getSupportFragmentManager());
        View finish = finding.requireView().findViewById(com.dalvono.swallow.core.ui.R.id.btnNext);
        // Both conditions are required, visible and labelled Finish, so the click only happens
        // once the button reads Finish.
        awaitTicking(() -> finish.getVisibility() == View.VISIBLE
                && finding.getString(com.dalvono.swallow.core.ui.R.string.finish).contentEquals(((TextView) finish).getText()));
        finish.performClick();
        awaitTicking(() -> onboarding.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(onboarding.get()).getResultCode());

        shadowOf(host).receiveResult(started, Activity.RESULT_OK, shadowOf(onboarding.get()).getResultIntent());
        awaitTicking(() -> shown() instanceof DeviceListFragment
                && ((DeviceListFragment) shown()).binding.recyclerView.getAdapter().getItemCount() == 1);
        Module saved = io(() -> SessionRepository.INSTANCE.modules().blockingFirst()).get(0);
        // For a Bluetooth module the saved serial number is the sensor's address.
        assertEquals(BleSensor.ADDRESS, saved.serialNumber);
        assertEquals((long) saved.moduleId, PreferencesStore.INSTANCE.getSelectedModuleId());
        // the live session keeps the advertised ASIC flag: the service links it with the STK protocol
        app.comm.model.BaseCommunicationModel live = ModuleIdentifierFixer.instance.findModel(BleSensor.ADDRESS);
        // The live model's AsicState, cast to CommunicationState.Asic, must hold true.
        assertTrue(((CommunicationState.Asic) live.getState(CommunicationStateType.AsicState.INSTANCE)).getValue());
        onboarding.pause().stop().destroy();
        // the live session it made lives in a process-wide holder
        ModuleIdentifierFixer.instance.removeSession(live.session);
    }
}
