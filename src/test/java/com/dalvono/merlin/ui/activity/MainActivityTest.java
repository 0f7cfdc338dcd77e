/*
 * Robolectric tests of MainActivity and SplashActivity running on the real Application. Most tests
 * bind the communication services through StartApp, build MainActivity and run the main looper,
 * then check navigation, profile switching from the drawer, the permission dialogs, Bluetooth
 * state events, the event banner, dialogs across recreation and the foreground service. Services,
 * ExceptionRepository's events and listeners, and the database outlive a single test, so tearDown
 * resets them. Waits on timers or animations use TestLoop.awaitTicking so the looper's clock
 * advances.
 */
package com.dalvono.merlin.ui.activity;

import static com.dalvono.merlin.start.TestLoop.awaitTicking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.service.swallow.MerlinAppCommunicationService;
import com.dalvono.merlin.start.StartApp;
import com.dalvono.merlin.start.TestLoop;
import com.google.android.material.navigation.NavigationView;

import app.binding.adapters.PreferencesStore;
import app.data.DatabaseProvider;
import app.events.EventId;
import app.events.ExceptionRepository;
import app.util.AppUtils;
import app.model.Profile;
import app.model.card.Gender;
import app.repository.SessionManager;
import app.repository.SessionRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/** The main shell on the manifest's Application: start, drawer, permission prompts, banner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Set by startMain. Tests that never call it leave it null, so tearDown skips the lifecycle
     * calls.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Captured right after binding; the foreground notification test reads its shadow.
     */
    private MerlinAppCommunicationService service;

    @After
    public void tearDown() {
        // Runs the lifecycle down in order, so the activity releases what it registered before the
        // services are destroyed.
        if (controller != null) controller.pause().stop().destroy();
        // The service core is shared by service instances until the last one is destroyed.
        StartApp.destroyServices();
        // Events and listeners are process-wide. Reporting every id as false clears whatever an
        // earlier test raised, so active() starts out false in the next test.
        ExceptionRepository.listeners.clear();
        for (EventId id : EventId.values()) ExceptionRepository.INSTANCE.report(id, false);
        // Closed so that the next test opens the database again.
        DatabaseProvider.instance.close();
    }

    private MainActivity startMain() throws Exception {
        // Services are bound before the activity is built, so the activity can find the running
        // service. setup runs create, start and resume, and the idle call then runs the work they
        // posted.
        StartApp.bindServices();
        service = MerlinAppCommunicationService.Companion.getInstance();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static boolean active(EventId id) {
        // An event counts as active while it is in the repository's current list.
        return ExceptionRepository.INSTANCE.getEvents().stream().anyMatch(e -> e.getMerlinEventID() == id);
    }

    private static Menu drawerMenu(MainActivity a) {
        // The menu changes when the drawer shows the profile list, so it is fetched again on every
        // call.
        return ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void startInitialisesAppAndSplashHandsOverToMainScreen() throws Exception {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The channels are created by the Application when the program starts, before any activity
        // is built.
        assertNotNull(nm.getNotificationChannel("alarm"));
        assertNotNull(nm.getNotificationChannel("system"));
        assertTrue(DatabaseProvider.instance.isOpen() || DatabaseProvider.instance.getOpenHelper() != null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The splash hands over after a delay, so the clock has to tick. The array cell lets the
        // lambda keep the intent it found.
        awaitTicking(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The main screen starts with the live screen although the push token stand-in fails.
        MainActivity main = startMain();
        assertEquals(R.id.liveDataFragment, main.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void drawerOpensEveryScreen() throws Exception {
        MainActivity a = startMain();
        // Pairs of a drawer item and the destination it should open; nav_live comes last and
        // returns to the start screen.
        int[][] targets = {
            {R.id.nav_history, R.id.sessionListFragment},
            {R.id.nav_device, R.id.deviceListFragment},
            {R.id.nav_data, R.id.dataSettingsFragment},
            {R.id.nav_measurement_settings, R.id.measurementSettingsFragment},
            {R.id.nav_sound, R.id.soundSettingsFragment},
            {R.id.nav_about, R.id.aboutFragment},
            {R.id.nav_support, R.id.supportFragment},
            {R.id.nav_live, R.id.liveDataFragment},
        };
        for (int[] t : targets) {
            assertTrue(drawerMenu(a).performIdentifierAction(t[0], 0));
            ShadowLooper.idleMainLooper();
            // Compares resource entry names instead of ids, so a failure names the screens
            // involved.
            assertEquals(a.getResources().getResourceEntryName(t[1]),
                a.getResources().getResourceEntryName(a.getNavController().getCurrentDestination().getId()));
        }
    }

    @Test
    public void profileEntryInDrawerSwitchesProfile() throws Exception {
        long[] ids = new long[2];
        // Inserts run on another thread, not on the test thread that runs the main looper, and are
        // joined before their ids are used.
        Thread worker = new Thread(() -> {
            ids[0] = SessionRepository.INSTANCE.insertProfile(new Profile("Ann", "A", 0L, null, Gender.values()[0], null, true)).blockingGet();
            ids[1] = SessionRepository.INSTANCE.insertProfile(new Profile("Bob", "B", 0L, null, Gender.values()[0], null, true)).blockingGet();
        });
        worker.start();
        worker.join();
        // commit writes synchronously, so startMain finds Ann selected.
        PreferencesStore.prefs.prefs.edit().putLong("pref_selected_profile_Id", ids[0]).commit();
        MainActivity a = startMain();
        // The selected profile and the profile list load asynchronously.
        awaitTicking(() -> a.selectedProfile != null && a.profiles != null);

        // The header's name opens the profile list in the drawer.
        ViewGroup header = (ViewGroup) ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0);
        // Clicks every TextView in the header, so the test does not depend on the name view's id.
        for (int i = 0; i < header.getChildCount(); i++) {
            if (header.getChildAt(i) instanceof TextView) header.getChildAt(i).performClick();
        }
        // Profile entries use the profile id cast to int as their item id.
        awaitTicking(() -> drawerMenu(a).findItem((int) ids[1]) != null);
        assertNotNull(drawerMenu(a).findItem(R.id.nav_profile_add));
        // the version footer stays under the longer menu
        TestLoop.frame();
        int[] menuAt = new int[2], footerAt = new int[2];
        a.findViewById(R.id.nav_view).getLocationOnScreen(menuAt);
        a.findViewById(R.id.textview_app_version).getLocationOnScreen(footerAt);
        // The footer's top must lie at or below the bottom of the navigation view.
        assertTrue(footerAt[1] >= menuAt[1] + a.findViewById(R.id.nav_view).getHeight());

        // While a session is recorded the switch is refused with an alert.
        SessionManager.isSessionActive = true;
        try {
            drawerMenu(a).performIdentifierAction((int) ids[1], 0);
            ShadowLooper.idleMainLooper();
            assertNotNull(a.getSupportFragmentManager().findFragmentByTag("PROFILE_SWITCH_DIALOG_TAG"));
            // The refused switch leaves Ann selected.
            assertEquals(ids[0], PreferencesStore.INSTANCE.getSelectedProfileId());
        } finally {
            SessionManager.isSessionActive = false;
        }

        drawerMenu(a).performIdentifierAction((int) ids[1], 0);
        awaitTicking(() -> a.selectedProfile != null && a.selectedProfile.profileId == ids[1]);
        assertEquals(ids[1], (long) a.selectedProfile.profileId);
        assertEquals(ids[1], PreferencesStore.INSTANCE.getSelectedProfileId());
    }

    @Test
    public void bluetoothPermissionRationaleAsksOrRaisesEvent() throws Exception {
        MainActivity a = startMain();
        // Not granted on start: the rationale dialog comes first.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Declining raises the permission event.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(active(EventId.BLUETOOTH_SCAN_CONNECT_PERMISSION));

        // Asks again; the positive button leads to the system permission request.
        a.requestBluetoothPermissions();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, asked[0]);

        // The answer clears the event whatever it is.
        a.onRequestPermissionsResult(102, asked, new int[] {-1, -1});
        assertTrue(!active(EventId.BLUETOOTH_SCAN_CONNECT_PERMISSION));
    }

    /** The system's broadcast of the Bluetooth adapter's state. */
    private static void bluetooth(int state) {
        // The broadcast is delivered when the main looper is idled.
        RuntimeEnvironment.getApplication().sendBroadcast(
            new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bluetoothSwitchedOffRaisesItsEventAndOnClearsIt() {
        // No activity is started, so this event comes from a receiver registered without
        // MainActivity.
        bluetooth(BluetoothAdapter.STATE_OFF);
        assertTrue(active(EventId.BLUETOOTH));
        bluetooth(BluetoothAdapter.STATE_ON);
        assertFalse(active(EventId.BLUETOOTH));
    }

    @Test
    public void bannerEventExpandsIntoDialogWhoseActionOpensDeviceSelection() throws Exception {
        // Reported on first, so the Bluetooth event is not raised alongside the one this test
        // waits for.
        bluetooth(BluetoothAdapter.STATE_ON);
        MainActivity a = startMain();
        // no module saved: the app raises the event itself; the banner slides out and its button shows
        View button = a.findViewById(R.id.btnBannerIcon);
        View card = a.findViewById(R.id.vwBanner);
        // The button only becomes visible after the slide-out animation, so the clock must tick.
        awaitTicking(() -> active(EventId.NO_MODULE_INSTALLED) && button.getVisibility() == View.VISIBLE);
        button.performClick();
        // the button hides and the card slides in
        awaitTicking(() -> button.getVisibility() != View.VISIBLE && card.getVisibility() == View.VISIBLE && card.getTranslationX() == 0f);
        // the expanded card shows the event's message across the top
        View message = a.findViewById(R.id.mlBannerMessage);
        // The expanded card must take more than half its parent's width, and its message must be
        // laid out with a nonzero width.
        assertTrue(card.getWidth() > ((View) card.getParent()).getWidth() / 2 && message.getWidth() > 0);
        card.performClick();
        ShadowLooper.idleMainLooper();

        // The same tag the recreation test checks for the dialog from AppUtils.showWhiteDialog.
        DialogFragment shown = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("whiteDialogFragment");
        assertNotNull(shown);
        shown.requireDialog().findViewById(R.id.btnAction1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.deviceSelectionFragment, a.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void alertOpenWhenTheScreenIsRecreatedClosesInsteadOfCrashing() throws Exception {
        MainActivity a = startMain();
        // All callbacks are null, so the dialog carries no actions that recreation would have to
        // restore.
        AppUtils.showWhiteDialog("About", "Text", null, a.getSupportFragmentManager(), null, null, null);
        ShadowLooper.idleMainLooper();
        // recreate replaces the activity, so controller.get() then returns the new instance.
        controller.recreate(); // a rotation
        ShadowLooper.idleMainLooper();
        // The dialog must be gone rather than restored.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("whiteDialogFragment"));
    }

    @Test
    public void communicationServiceStartedAndBoundWithForegroundNotification() throws Exception {
        MainActivity a = startMain();
        // The application's shadow records the started service intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MerlinAppCommunicationService.class.getName(), started.getComponent().getClassName());
        assertTrue(a.isServiceBound());
        // The service captured in startMain holds the notification passed to startForeground.
        android.app.Notification n = shadowOf(service).getLastForegroundNotification();
        assertNotNull(n);
        // Its content intent opens the main screen.
        assertEquals(MainActivity.class.getName(),
            shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
