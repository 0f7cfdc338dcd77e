/*
 * Opens a database with one profile before each test and stores three sessions for it. It then
 * shows DeleteSessionsDialog for two of them in a minimal host activity and presses the positive
 * button. The test waits for the host's callback and counts the rows left, so that only the third
 * session remains. The database is closed after each test, so the next setUp creates its instance
 * again.
 */
package app.dialog;

import static com.dalvono.merlin.start.TestLoop.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.data.DatabaseProvider;
import app.data.dao.ProfileDaoImpl;
import app.model.Profile;
import app.model.card.Gender;
import java.util.concurrent.Executors;
import app.model.Session;
import app.model.card.ReportType;
import app.repository.SessionRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Callable;

/** The history list's delete: two selected sessions confirmed in DeleteSessionsDialog leave the database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeleteSessionsDialogTest {

    /** A host that hears about the deletion, as SessionListFragment does. */
    public static class Host extends AppCompatActivity implements DeleteSessionsDialog.DeletedListener {
        /**
         * Stays false until the dialog calls onDeleted; the test polls it to know when the
         * deletion has finished.
         */
        boolean deleted;

        @Override
        public void onDeleted() {
            deleted = true;
        }
    }

    /**
     * Runs the work on a new single-thread executor and blocks for its result, keeping database
     * calls off the main looper thread; failures surface as ExecutionException.
     */
    private static <T> T io(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * Each session lasts one minute from its start and belongs to profileId as setUp left it, so
     * this must only be called after setUp.
     */
    private static Session session(long start) {
        return new Session(UUID.randomUUID(), profileId, ReportType.FULL, 1000, start, start + 60_000L, 0L);
    }

    private static int sessionCount() throws Exception {
        return io(() -> {
            // Counts every session row, whatever its profile, so the result covers all three
            // inserted sessions minus those deleted.
            try (Cursor c = DatabaseProvider.instance.query("SELECT COUNT(*) FROM sessions", null)) {
                c.moveToFirst();
                return c.getInt(0);
            }
        });
    }

    /**
     * Static so that the static session helper can reach it; setUp assigns it again before every
     * test.
     */
    private static long profileId;

    @Before
    public void setUp() throws Exception {
        DatabaseProvider.createDatabase(RuntimeEnvironment.getApplication(), "merlin2.db");
        ProfileDaoImpl profiles = (ProfileDaoImpl) DatabaseProvider.instance.profileDao();
        // Inserts through the DAO's insertion adapter off the main thread and keeps the returned
        // row id as the owner of all sessions in the test.
        profileId = Executors.newSingleThreadExecutor().submit(() -> profiles.__insertionAdapterOfProfile_1.insertAndReturnId(
                new Profile("Ann", "Lee", 0L, null, Gender.values()[0], null, true))).get();
    }

    @After
    public void tearDown() {
        DatabaseProvider.instance.close();
    }

    @Test
    public void twoSelectedSessionsAreDeletedOnConfirm() throws Exception {
        Session first = session(1_000_000L);
        Session second = session(2_000_000L);
        // Only the first two are passed to the dialog; this one must survive the delete.
        Session kept = session(3_000_000L);
        io(() -> {
            for (Session s : new Session[]{first, second, kept}) SessionRepository.INSTANCE.add(s);
            return null;
        });

        ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
        // The AppCompat theme is set before setup because AppCompatActivity refuses to start
        // without one.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        Host host = controller.setup().get();

        DeleteSessionsDialog.show(Arrays.asList(first.sessionUUID, second.sessionUUID), host.getSupportFragmentManager());
        // Idling the main looper lets the dialog's fragment transaction commit, so
        // findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DeleteSessionsDialog dialogFragment =
                (DeleteSessionsDialog) host.getSupportFragmentManager().findFragmentByTag("DeleteSessionsDialog");
        AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The delete runs on an io thread and reports on the main thread.
        await(() -> host.deleted);
        // Three inserted and two deleted leaves one row.
        assertEquals(1, sessionCount());
    }
}
