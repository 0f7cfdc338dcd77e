package com.dalvono.merlin.ui.fragment;

import static com.dalvono.merlin.start.TestLoop.awaitTicking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.adapters.PreferencesStore;
import app.data.DatabaseProvider;
import app.model.Profile;
import app.model.card.Gender;
import app.repository.SessionRepository;
import com.dalvono.merlin.consumer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.dalvono.merlin.start.StartApp;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Profiles from the drawer's "manage profiles": add (the form refuses an empty first name), edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    private SupportFragmentNavTest.Host host;
    private NavController nav;

    /** Room refuses the main thread: a worker (a daemon, so it never holds the JVM). */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "test-io");
        t.setDaemon(true);
        return t;
    });

    static <T> T io(Callable<T> work) throws Exception {
        return WORKER.submit(work).get();
    }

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
        return host.navHost.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Before
    public void setUp() throws Exception {
        // the current profile is there before the screens open
        long me = io(() -> SessionRepository.INSTANCE.insertProfile(
                new Profile("Me", "M", 0L, null, Gender.MALE, null, true)).blockingGet());
        PreferencesStore.prefs.edit().editor.putLong("pref_selected_profile_Id", me).commit();
        host = StartApp.setupActivity(SupportFragmentNavTest.Host.class);
        nav = host.getNavController();
        NavGraph graph = nav.getNavInflater().inflate(R.navigation.merlin_navigation);
        graph.setStartDestination(R.id.profileListFragment);
        nav.setGraph(graph);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        PreferencesStore.prefs.edit().editor.remove("pref_selected_profile_Id").commit();
        StartApp.destroyServices();
        DatabaseProvider.instance.close();
    }

    @Test
    public void profileIsAddedEditedAndDeleted() throws Exception {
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
        awaitTicking(() -> names().equals(before + "Ann;") && shown() instanceof ProfileListFragment);

        // the list shows it; its row opens the form for editing
        list = (ProfileListFragment) shown();
        RecyclerView rows = list.binding.profilesList;
        awaitTicking(() -> rows.getAdapter().getItemCount() == before.split(";", -1).length);
        View lastRow = DeviceScreensTest.row(rows, rows.getAdapter().getItemCount() - 1);
        lastRow.findViewById(R.id.layout_profile_item).performClick();
        ShadowLooper.idleMainLooper();
        ProfileFragment edit = (ProfileFragment) shown();
        awaitTicking(() -> "Ann".equals(edit.binding.phoneValue.getText().toString()));
        edit.binding.phoneValue.setText("Anna");
        shadowOf(host).clickMenuItem(R.id.action_save_profile);
        awaitTicking(() -> names().equals(before + "Anna;") && shown() instanceof ProfileListFragment);
        assertNull(edit.binding.phoneValue.getError());

        // the current profile's swipe menu offers nothing; the other's asks, and "remove" deletes it
        ProfileListFragment again = (ProfileListFragment) shown();
        RecyclerView rows2 = again.binding.profilesList;
        awaitTicking(() -> rows2.getAdapter().getItemCount() == before.split(";", -1).length);
        DeviceScreensTest.row(rows2, before.split(";").length - 1) // "Me", the current one
                .findViewById(R.id.container_profile_item_right_menu_view).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        DeviceScreensTest.row(rows2, rows2.getAdapter().getItemCount() - 1)
                .findViewById(R.id.container_profile_item_right_menu_view).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitTicking(() -> names().equals(before));
    }
}
