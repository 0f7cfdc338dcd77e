/*
 * Builds a Robolectric database with one profile before each test, hands SessionListAdapter three
 * sessions out of order, and checks the day headers it derives from their start times. It then
 * stores the same sessions in SessionRepository, tags one of them, and checks that a tag search
 * narrows the adapter to that session. Database work goes through single-thread executors because
 * Room rejects the main thread. setUp stores the profile id in a static field that item() reads,
 * so setUp must run before any item is built.
 */
package app.sessionlist;

import static com.dalvono.merlin.start.TestLoop.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.data.DatabaseProvider;
import app.data.dao.ProfileDaoImpl;
import app.model.Profile;
import app.model.card.Gender;
import java.util.concurrent.Executors;
import app.model.Session;
import app.model.Tag;
import app.model.card.ReportType;
import app.repository.SessionRepository;
import session.SessionWithParameterAveragesAndTags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/** The history list: sessions grouped under day headers (by start time), narrowed by a tag search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionListAdapterTest {

    /**
     * Runs work on a new single-thread executor and blocks on get(), so a failure inside work is
     * thrown in the calling test, wrapped in an ExecutionException; each call creates its own
     * executor.
     */
    private static <T> T io(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * Builds an unsaved list row: a FULL-report session of the profile from setUp, lasting one
     * minute (start to start + 60 000 ms), with averages and tags as empty lists rather than null.
     */
    private static SessionWithParameterAveragesAndTags item(long start) {
        SessionWithParameterAveragesAndTags item = new SessionWithParameterAveragesAndTags();
        item.session = new Session(UUID.randomUUID(), profileId, ReportType.FULL, 1000, start, start + 60_000L, 0L);
        item.parameterAverages = new ArrayList<>();
        item.tags = new ArrayList<>();
        return item;
    }

    /**
     * Returns local-time millis for the given hour. clear() zeroes the fields that set() leaves
     * alone, such as seconds and milliseconds, so equal arguments always give equal values. month
     * is zero-based, so March is Calendar.MARCH, which is 2.
     */
    private static long at(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, 0);
        return c.getTimeInMillis();
    }

    /**
     * The callbacks do nothing: the test reads only the item count and the headers, never
     * selection, deletion or sharing.
     */
    private final SessionListAdapter.SessionListener listener = new SessionListAdapter.SessionListener() {
        @Override public void onSessionSelected(UUID id, int position) { }
        @Override public void deleteSessions(UUID[] ids) { }
        @Override public void shareSessions(UUID[] ids) { }
    };

    /**
     * Set in setUp and read by item(), so every session built in a test belongs to the profile
     * inserted for that test.
     */
    private static long profileId;

    @Before
    public void setUp() throws Exception {
        DatabaseProvider.createDatabase(RuntimeEnvironment.getApplication(), "merlin2.db");
        ProfileDaoImpl profiles = (ProfileDaoImpl) DatabaseProvider.instance.profileDao();
        // Inserts the profile that the sessions refer to and keeps its generated row id.
        profileId = Executors.newSingleThreadExecutor().submit(() -> profiles.__insertionAdapterOfProfile_1.insertAndReturnId(
                new Profile("Ann", "Lee", 0L, null, Gender.values()[0], null, true))).get();
    }

    @After
    public void tearDown() {
        DatabaseProvider.instance.close();
    }

    @Test
    public void sessionsAreListedByDayAndFoundBySearch() throws Exception {
        SessionWithParameterAveragesAndTags monMorning = item(at(2024, Calendar.MARCH, 4, 8));
        SessionWithParameterAveragesAndTags monEvening = item(at(2024, Calendar.MARCH, 4, 20));
        SessionWithParameterAveragesAndTags sunday = item(at(2024, Calendar.MARCH, 3, 12));
        SessionListAdapter adapter = new SessionListAdapter(RuntimeEnvironment.getApplication(), listener, 0f);

        // The input order is evening, Sunday, morning; the checks below show the adapter reorders
        // rows by start time instead of keeping that order.
        adapter.onChanged(Arrays.asList(monEvening, sunday, monMorning));

        // Three rows, one per session: headers are not counted as items, and isHeaderPosition
        // marks the rows where a new day begins.
        assertEquals(3, adapter.getItemCount());
        // by start time; a header where the day changes
        assertTrue(adapter.isHeaderPosition(0));
        // Sorted ascending, Sunday 12:00 is row 0, Monday 08:00 is row 1 and Monday 20:00 is row
        // 2. Row 1 opens Monday, so it has a header; row 2 shares that day, so it has none.
        assertTrue(adapter.isHeaderPosition(1));
        assertFalse(adapter.isHeaderPosition(2));
        // A row's header text is its own day, so row 2 reads Monday even though it has no header
        // of its own. The format is short weekday, full month, two-digit day and year.
        assertEquals("Sun March 03, 2024", adapter.getHeaderText(0).toString());
        assertEquals("Mon March 04, 2024", adapter.getHeaderText(2).toString());

        // the search looks the query up among the sessions' tags
        io(() -> {
            for (SessionWithParameterAveragesAndTags s : Arrays.asList(sunday, monMorning, monEvening)) {
                // The search runs against the repository, so the sessions shown in the adapter are
                // stored too; only Sunday's session gets a tag.
                SessionRepository.INSTANCE.add(s.session);
            }
            // The tag row is inserted first, then linked to Sunday's session by its name.
            SessionRepository.INSTANCE.insertTags(new Tag("walk"));
            SessionRepository.INSTANCE.addSessionTag(sunday.session.sessionUUID, "walk");
            return null;
        });
        // The query "wal" should find the session tagged "walk"; the ids are fetched on a worker
        // thread and then handed to the adapter.
        adapter.setFilterIds(io(() -> SessionRepository.INSTANCE.searchSessions("wal")));
        // The narrowed list is not in place as soon as applyFilter returns, so await polls until
        // the count drops to one.
        adapter.applyFilter();
        await(() -> adapter.getItemCount() == 1);
        // The one remaining row is Sunday's and, being first, it shows Sunday's header.
        assertEquals("Sun March 03, 2024", adapter.getHeaderText(0).toString());
    }
}
