/*
 * Exercises SessionRepository against a database that setUp opens with two profiles and tearDown
 * closes. Blocking calls go through io(), which runs them on one shared worker thread and waits;
 * streams are subscribed on an IO scheduler and their first emission is taken. The tests cover
 * saving, listing, updating and deleting sessions with their summaries; attaching, searching and
 * removing tags; and saving a module and reading it back by serial number.
 */
package app.repository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import app.data.DatabaseProvider;
import app.data.ParameterType;
import androidx.room.RoomSQLiteQuery;
import app.data.dao.ModuleDaoImpl;
import app.data.dao.ProfileDaoImpl;
import app.data.dao.SingleModuleCopyQuery;
import app.model.Module;
import app.model.ParameterSummary;
import app.model.Profile;
import app.model.Session;
import app.model.Tag;
import app.model.card.Gender;
import app.model.card.ReportType;

import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** SessionRepository over the real Room database (merlin2.db on Robolectric's SQLite), as the screens call it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionRepositoryTest {
    /**
     * Row ids of the two profiles setUp inserts; sessions made under each let the per-profile
     * queries be told apart.
     */
    private long profileA;
    private long profileB;

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    /** Room refuses the main thread, as in the app: run on a worker. */
    private static <T> T io(Callable<T> work) throws Exception {
        // get() blocks until the work ends and rethrows any failure wrapped in an
        // ExecutionException, so an error inside the work fails the test.
        return WORKER.submit(work).get();
    }

    private static long profile(String name) throws Exception {
        ProfileDaoImpl dao = (ProfileDaoImpl) DatabaseProvider.instance.profileDao();
        // Inserts through the DAO's generated insertion adapter and returns the new row id.
        return io(() -> dao.__insertionAdapterOfProfile_1.insertAndReturnId(new Profile(name, "X", 0L, null, Gender.values()[0], null, true)));
    }

    private static Session session(long profileId, long start) {
        return new Session(UUID.randomUUID(), profileId, ReportType.FULL, 1000, start, start + 60_000L, 0L);
    }

    private static int count(String table) throws Exception {
        return io(() -> {
            // Try-with-resources closes the cursor; COUNT(*) returns one row with the count in
            // column 0.
            try (Cursor c = DatabaseProvider.instance.query("SELECT COUNT(*) FROM " + table, null)) {
                c.moveToFirst();
                return c.getInt(0);
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        // The database must exist before profile() uses DatabaseProvider.instance.
        DatabaseProvider.createDatabase(RuntimeEnvironment.getApplication(), "merlin2.db");
        profileA = profile("A");
        profileB = profile("B");
    }

    @After
    public void tearDown() {
        DatabaseProvider.instance.close();
    }

    @Test
    public void sessionsWithSummariesAreListedByProfileAndDeleted() throws Exception {
        Session first = session(profileA, 1_000L);
        Session second = session(profileA, 100_000L);
        Session other = session(profileB, 5_000L);
        // The sum only gives the Callable a result; the three adds run in this order on the
        // worker.
        io(() -> SessionRepository.INSTANCE.add(first) + SessionRepository.INSTANCE.add(second) + SessionRepository.INSTANCE.add(other));
        List<ParameterSummary> summaries = new ArrayList<>();
        for (Session s : Arrays.asList(first, second)) {
            // Only profile A's two sessions get a summary; the other profile's session has none.
            summaries.add(new ParameterSummary(s.sessionUUID, ParameterType.FUNC_SPO2, 97f, 95f, 99f, 98f));
        }
        assertEquals(2, io(() -> DatabaseProvider.instance.parameterSummaryDao().insertAndReturnIds(summaries)).size());

        List<Session> listed = SessionRepository.INSTANCE.getSessionsForProfile(profileA).subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals(2, listed.size());
        // containsAll leaves the order of the listed sessions unchecked.
        assertTrue(listed.containsAll(Arrays.asList(first, second)));

        second.stopTime = 200_000L;
        assertEquals(1, (int) io(() -> SessionRepository.INSTANCE.update(second)));
        // equals covers the changed stopTime, so a match here also shows that the update was
        // stored.
        assertEquals(second, SessionRepository.INSTANCE.lastCompletedSession(profileA, new ReportType[]{ReportType.FULL})
                .subscribeOn(Schedulers.io()).blockingGet());

        // Deleting sessions takes their summaries with them (cascade); the other profile's stays.
        assertEquals(2, (int) io(() -> SessionRepository.INSTANCE.removeAll(new UUID[]{first.sessionUUID, second.sessionUUID})));
        assertEquals(0, count("parameter_summaries"));
        // Profile B's list holds exactly its one session, untouched by the delete.
        assertEquals(Arrays.asList(other), SessionRepository.INSTANCE.getSessionsForProfile(profileB).subscribeOn(Schedulers.io()).blockingFirst());
    }

    @Test
    public void tagsAreCreatedAttachedSearchedAndDeleted() throws Exception {
        Session tagged = session(profileA, 1_000L);
        Session untagged = session(profileA, 2_000L);
        io(() -> SessionRepository.INSTANCE.add(tagged) + SessionRepository.INSTANCE.add(untagged));

        assertEquals(2, io(() -> SessionRepository.INSTANCE.insertTags(new Tag("Morning run"), new Tag("Evening walk"))).length);
        // The block returns null so it fits Callable.
        io(() -> { SessionRepository.INSTANCE.addSessionTag(tagged.sessionUUID, "Morning run"); return null; });

        // LIKE matches anywhere in the id and ignores case.
        assertEquals(Arrays.asList(new Tag("Morning run")), io(() -> SessionRepository.INSTANCE.searchTags("RUN")));
        // An empty search term matches both stored tags.
        assertEquals(2, io(() -> SessionRepository.INSTANCE.searchTags("")).size());
        // Only the tagged session is found, because the untagged one carries no tag.
        assertArrayEquals(new UUID[]{tagged.sessionUUID}, io(() -> SessionRepository.INSTANCE.searchSessions("run")));
        assertEquals(Arrays.asList(new Tag("Morning run")), SessionRepository.INSTANCE.observeSessionTags(tagged.sessionUUID).subscribeOn(Schedulers.io()).blockingFirst());

        assertEquals(1, (int) io(() -> SessionRepository.INSTANCE.removeSessionTag(tagged.sessionUUID, "Morning run")));
        // The tag still exists but is attached to no session, so the session search finds nothing.
        assertEquals(0, io(() -> SessionRepository.INSTANCE.searchSessions("run")).length);
        io(() -> { SessionRepository.INSTANCE.deleteTag(new Tag("Morning run")); return null; });
        // After deleteTag the tag search is empty as well.
        assertEquals(0, io(() -> SessionRepository.INSTANCE.searchTags("run")).size());
    }

    @Test
    public void moduleIsSavedAndFoundBySerial() throws Exception {
        Module module = new Module(4, 1, "Maker", "1.2", "SN-42", EnumSet.of(ParameterType.FUNC_SPO2, ParameterType.PR), null);
        long id = SessionRepository.INSTANCE.saveModule(module).subscribeOn(Schedulers.io()).blockingGet();

        // The lookup the pairing code runs (ModuleSerialSubscriber).
        Module found = io(() -> {
            // The query has one bind argument; bindString uses 1-based indices.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM modules WHERE serial_number=? LIMIT 1", 1);
            query.bindString(1, "SN-42");
            // call() runs the query directly on the worker thread.
            return (Module) new SingleModuleCopyQuery((ModuleDaoImpl) DatabaseProvider.instance.moduleDao(), query).call();
        });
        // The generated id is copied onto the object so equals can match the stored row, which
        // carries it.
        module.moduleId = id;
        assertEquals(module, found);
    }
}
