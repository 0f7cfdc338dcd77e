/*
 * Tests for adding, editing and deleting profiles, and for picking demographics, through the
 * profile screens. Some tests host the navigation graph in SupportFragmentNavTest.Host with the
 * profile list as start destination (openList); others build the full MainActivity and use its
 * drawer. Database reads and writes go through io, which runs them on one worker thread and blocks
 * until they finish. names() snapshots the stored first names so a test can compare the database
 * before and after an action. tearDown removes the stored selected-profile preference, tears down
 * any activity the test built, then releases services and the database.
 */
package com.dalvono.merlin.ui.fragment;

import static com.dalvono.merlin.start.TestLoop.awaitTicking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.recyclerview.widget.RecyclerView;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import app.binding.adapters.PreferencesStore;
import app.dialog.WheelPickerDialogFragment;
import com.aigestudio.wheelpicker.WheelPicker;
import com.dalvono.merlin.ui.activity.MainActivity;
import com.google.android.material.navigation.NavigationView;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import app.data.DatabaseProvider;
import app.model.Profile;
import app.model.card.Gender;
import app.repository.SessionRepository;
import com.dalvono.merlin.consumer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.dalvono.merlin.start.StartApp;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Profiles from the drawer's "manage profiles": add (the form refuses an empty first name), edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    /**
     * host and nav are set by openList. main is set only by the tests that build MainActivity,
     * which is why tearDown checks it for null.
     */
    private SupportFragmentNavTest.Host host;
    private NavController nav;
    private ActivityController<MainActivity> main;

    /** Room refuses the main thread: a worker (a daemon, so it never holds the JVM). */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "test-io");
        t.setDaemon(true);
        return t;
    });

    static <T> T io(Callable<T> work) throws Exception {
        // get() blocks the test thread until the work completes. An exception thrown by the work
        // comes back wrapped in an ExecutionException.
        return WORKER.submit(work).get();
    }

    /**
     * Returns the first names in id order, each followed by ';'. For example, profiles "Me" then
     * "Ann" give "Me;Ann;", so appending "Ann;" to an earlier snapshot describes a newly added
     * last profile.
     */
    static String names() throws Exception {
        return io(() -> {
            StringBuilder out = new StringBuilder();
            try (Cursor c = DatabaseProvider.instance.query("SELECT first_name FROM profiles ORDER BY id", null)) {
                while (c.moveToNext()) out.append(c.getString(0)).append(';');
            }
            return out.toString();
        });
    }

    Fragment shown() {
        // The nav host's primary navigation fragment is the destination currently on screen.
        return host.navHost.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The profile list as the start screen, with a current profile. */
    void openList() throws Exception {
        // the current profile is there before the screens open
        long me = io(() -> SessionRepository.INSTANCE.insertProfile(
                new Profile("Me", "M", 0L, null, Gender.MALE, null, true)).blockingGet());
        // commit() writes synchronously, so the selected id is stored before the activity starts
        // and reads it.
        PreferencesStore.prefs.edit().editor.putLong("pref_selected_profile_Id", me).commit();
        host = StartApp.setupActivity(SupportFragmentNavTest.Host.class);
        nav = host.getNavController();
        NavGraph graph = nav.getNavInflater().inflate(R.navigation.merlin_navigation);
        // The start destination is changed before setGraph, so the graph opens on the profile list
        // instead of its own start screen.
        graph.setStartDestination(R.id.profileListFragment);
        nav.setGraph(graph);
        // Idling the main looper runs the pending fragment transactions, so shown() returns the
        // list afterwards.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // The preference outlives the test; removing it keeps later tests from starting with this
        // test's selection.
        PreferencesStore.prefs.edit().editor.remove("pref_selected_profile_Id").commit();
        // The activity is moved through pause, stop and destroy in lifecycle order.
        if (main != null) main.pause().stop().destroy();
        StartApp.destroyServices();
        DatabaseProvider.instance.close();
    }

    @Test
    public void profileIsAddedEditedAndDeleted() throws Exception {
        openList();
        String before = names();
        ProfileListFragment list = (ProfileListFragment) shown();
        list.binding.fab.performClick();
        ShadowLooper.idleMainLooper();
        ProfileFragment form = (ProfileFragment) shown();

        // an empty first name is refused: nothing stored, the field shows the error
        shadowOf(host).clickMenuItem(R.id.action_save_profile);
        assertNotNull(form.binding.phoneValue.getError());
        assertEquals(before, names());

        form.binding.phoneValue.setText("Ann");
        form.binding.nameValue.setText("Lee");
        shadowOf(host).clickMenuItem(R.id.action_save_profile);
        // Saving is asynchronous, so the test waits both for the stored row and for navigation
        // back to the list.
        awaitTicking(() -> names().equals(before + "Ann;") && shown() instanceof ProfileListFragment);

        // the list shows it; its row opens the form for editing
        list = (ProfileListFragment) shown();
        RecyclerView rows = list.binding.profilesList;
        // split with limit -1 keeps the trailing empty element. "Me;" gives ["Me", ""], length 2,
        // which is the existing count plus the one just added.
        awaitTicking(() -> rows.getAdapter().getItemCount() == before.split(";", -1).length);
        // The new profile is expected to be the adapter's last row.
        View lastRow = DeviceScreensTest.row(rows, rows.getAdapter().getItemCount() - 1);
        lastRow.findViewById(R.id.layout_profile_item).performClick();
        ShadowLooper.idleMainLooper();
        ProfileFragment edit = (ProfileFragment) shown();
        awaitTicking(() -> "Ann".equals(edit.binding.phoneValue.getText().toString()));
        edit.binding.phoneValue.setText("Anna");
        shadowOf(host).clickMenuItem(R.id.action_save_profile);
        awaitTicking(() -> names().equals(before + "Anna;") && shown() instanceof ProfileListFragment);
        // After a valid save, the field carries no error left over from the refused save.
        assertNull(edit.binding.phoneValue.getError());

        // the current profile's swipe menu offers nothing; the other's asks, and "remove" deletes it
        ProfileListFragment again = (ProfileListFragment) shown();
        RecyclerView rows2 = again.binding.profilesList;
        awaitTicking(() -> rows2.getAdapter().getItemCount() == before.split(";", -1).length);
        // Without a limit, trailing empty strings are dropped. "Me;" splits to ["Me"], length 1,
        // so index 0 is the current profile's row.
        DeviceScreensTest.row(rows2, before.split(";").length - 1) // "Me", the current one
                .findViewById(R.id.container_profile_item_right_menu_view).performClick();
        ShadowLooper.idleMainLooper();
        // No dialog appears for the current profile.
        assertNull(ShadowDialog.getLatestDialog());
        DeviceScreensTest.row(rows2, rows2.getAdapter().getItemCount() - 1)
                .findViewById(R.id.container_profile_item_right_menu_view).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming removes the added profile, so the names return to the snapshot.
        awaitTicking(() -> names().equals(before));
    }

    @Test
    public void newProfileIsStoredWithTheChosenGender() throws Exception {
        openList();
        ((ProfileListFragment) shown()).binding.fab.performClick();
        ShadowLooper.idleMainLooper();
        ProfileFragment form = (ProfileFragment) shown();
        form.binding.phoneValue.setText("Eve");
        form.binding.nameValue.setText("Roe");
        // The click on subtitleText chooses the female option.
        form.binding.subtitleText.performClick(); // female
        shadowOf(host).clickMenuItem(R.id.action_save_profile);
        awaitTicking(() -> names().contains("Eve;"));
        assertEquals(Gender.FEMALE.name(), io(() -> {
            try (Cursor c = DatabaseProvider.instance.query("SELECT gender FROM profiles WHERE first_name = ?", new Object[] {"Eve"})) {
                // "none" makes a missing row fail as a readable mismatch instead of a cursor
                // exception.
                return c.moveToNext() ? c.getString(0) : "none";
            }
        }));
    }

    @Test
    public void weightIsShownWithItsTenths() throws Exception {
        openList();
        ((ProfileListFragment) shown()).binding.fab.performClick();
        ShadowLooper.idleMainLooper();
        ProfileFragment form = (ProfileFragment) shown();
        // The view model's weight is set directly, bypassing the wheel dialog. Weight(70, 2, "")
        // is expected to render as "70.2".
        form.viewModel.weight.setValue(new app.viewmodel.Weight(70, 2, ""));
        ShadowLooper.idleMainLooper();
        assertEquals("70.2", form.binding.helpDecline.getText().toString());
    }

    /** Opens the form's wheel dialog, drags its first wheel up by the rows and confirms it. */
    static void pick(ProfileFragment form, View field, int rows) {
        field.performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is found by the tag the form uses when it shows it.
        WheelPickerDialogFragment dialog = (WheelPickerDialogFragment) form.getChildFragmentManager().findFragmentByTag("WheelPickerDialogFragment");
        WheelPicker wheel = dialog.binding.wheelPickerParam1;
        // The row height is 36 scaled pixels converted to px. At a scaledDensity of 1 it is 36 px,
        // so rows = 2 moves the finger 72 px.
        float rowHeight = 36 * wheel.getResources().getDisplayMetrics().scaledDensity;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        // The finger goes down at y = 500 and lifts rows row heights higher, within 100 ms, which
        // drags the first wheel upward. With the numbers above, it lifts at y = 428.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 500 - rows * rowHeight, 0));
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wheelDialogOpenWhenTheScreenIsRecreatedClosesInsteadOfCrashing() throws Exception {
        // Services are bound before the activity is built, because this test uses the full
        // MainActivity instead of the nav host.
        StartApp.bindServices();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        NavigationView drawer = main.get().findViewById(R.id.nav_view);
        drawer.getHeaderView(0).findViewById(R.id.nav_header_title).performClick(); // shows the profile entries
        ShadowLooper.idleMainLooper();
        main.get().onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_profile_add));
        ShadowLooper.idleMainLooper();
        ((ProfileFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.merlin_navhost)
                .getChildFragmentManager().getPrimaryNavigationFragment()).binding.helpAccept.performClick();
        ShadowLooper.idleMainLooper();
        main.recreate(); // a rotation
        ShadowLooper.idleMainLooper();
        ProfileFragment form = (ProfileFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.merlin_navhost)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        // After recreation, the new form holds no wheel dialog under its tag.
        assertNull(form.getChildFragmentManager().findFragmentByTag("WheelPickerDialogFragment"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the main screen's live values measure their text
    public void firstProfileIsSelectedListedInDrawerAndManageProfilesWithItsDemographics() throws Exception {
        StartApp.bindServices();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = main.get();
        ShadowLooper.idleMainLooper();
        NavigationView drawer = a.findViewById(R.id.nav_view);
        // the header's name opens the profile entries; "add profile" opens the form
        ViewGroup header = (ViewGroup) drawer.getHeaderView(0);
        // Every TextView child of the header is clicked, so the profile entries open without
        // looking the name view up by id.
        for (int i = 0; i < header.getChildCount(); i++) {
            if (header.getChildAt(i) instanceof TextView) header.getChildAt(i).performClick();
        }
        ShadowLooper.idleMainLooper();
        a.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_profile_add));
        ShadowLooper.idleMainLooper();
        ProfileFragment form = (ProfileFragment) a.getSupportFragmentManager().findFragmentById(R.id.merlin_navhost)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        form.binding.phoneValue.setText("Ann");
        form.binding.nameValue.setText("Lee");
        pick(form, form.binding.helpAccept, 1);   // height 6 ft (from 5)
        pick(form, form.binding.helpDecline, 2);  // weight 152 (from 150)
        pick(form, form.binding.helpHaveCode, 1); // right wrist
        // Save is triggered by calling onOptionsItemSelected with a RoboMenuItem instead of
        // through the toolbar.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_profile));

        // it becomes the current profile and leads the drawer's entries
        awaitTicking(() -> a.selectedProfile != null && drawer.getMenu().size() > 0 && drawer.getMenu().getItem(0).getTitle().toString().equals("Ann Lee"));
        long id = a.selectedProfile.profileId;
        assertEquals(id, PreferencesStore.INSTANCE.getSelectedProfileId());
        assertTrue(drawer.getMenu().getItem(0).isChecked());

        // manage profiles lists it
        a.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_profile_manage));
        ShadowLooper.idleMainLooper();
        ProfileListFragment list = (ProfileListFragment) a.getSupportFragmentManager().findFragmentById(R.id.merlin_navhost)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        // This test starts without openList, so the list is expected to hold only the profile just
        // saved.
        awaitTicking(() -> list.binding.profilesList.getAdapter().getItemCount() == 1);

        // its height, weight and wrist are stored
        String stored = io(() -> {
            try (Cursor c = DatabaseProvider.instance.query("SELECT height, weight, wrist_orientation FROM demographics WHERE profile_id = ?", new Object[] {id})) {
                return c.moveToNext() ? c.getFloat(0) + " " + c.getFloat(1) + " " + c.getString(2) : "none";
            }
        });
        // The expected row combines the picked height, the picked weight and the right-wrist
        // string, each read from the demographics table.
        assertEquals("6.5 152.0 " + a.getString(R.string.right_wrist), stored);
    }
}
