/*
 * Stores one session for each of two profiles, tags Bob's, selects Bob in the preferences, and
 * checks that SessionsViewModel lists only Bob's session with its tag names. Each database write
 * goes through a fresh single-thread executor because Room rejects the main thread. The view model
 * is created only after the preference is committed. The test waits for its isRefreshing flag to
 * drop before reading the list.
 */
package app.viewmodel;

import static com.dalvono.merlin.start.TestLoop.await;
import static org.junit.Assert.assertEquals;


import app.binding.adapters.PreferencesStore;
import app.data.DatabaseProvider;
import app.data.dao.ProfileDaoImpl;
import app.model.Profile;
import app.model.Session;
import app.model.Tag;
import app.model.card.Gender;
import app.model.card.ReportType;
import app.repository.SessionRepository;
import session.SessionWithParameterAveragesAndTags;

import com.dalvono.android.common.app.DalvonoAndroidApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The history list's data: the selected profile's sessions, each with its tags. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DalvonoAndroidApplication.class)
public class SessionsViewModelTest {

    /**
     * Runs work on a new single-thread executor and blocks for its result; a failure comes back
     * wrapped in an ExecutionException.
     */
    private static <T> T io(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * Inserts a profile with the given first name and returns the generated id that the sessions
     * refer to.
     */
    private static long profile(String name) throws Exception {
        ProfileDaoImpl dao = (ProfileDaoImpl) DatabaseProvider.instance.profileDao();
        return io(() -> dao.__insertionAdapterOfProfile_1.insertAndReturnId(
                new Profile(name, "Lee", 0L, null, Gender.values()[0], null, true)));
    }

    @Before
    public void setUp() {
        DatabaseProvider.createDatabase(RuntimeEnvironment.getApplication(), "merlin2.db");
    }

    @After
    public void tearDown() {
        DatabaseProvider.instance.close();
    }

    @Test
    public void listsTheSelectedProfilesSessionsWithTheirTags() throws Exception {
        long ann = profile("Ann");
        long bob = profile("Bob");
        // Both sessions have the same shape and belong to different profiles, so only the owner
        // decides which one is listed.
        Session annSession = new Session(UUID.randomUUID(), ann, ReportType.FULL, 1000, 1_000L, 61_000L, 0L);
        Session bobSession = new Session(UUID.randomUUID(), bob, ReportType.FULL, 1000, 2_000L, 62_000L, 0L);
        io(() -> {
            SessionRepository.INSTANCE.add(annSession);
            SessionRepository.INSTANCE.add(bobSession);
            SessionRepository.INSTANCE.insertTags(new Tag("run"));
            // Only Bob's session gets the tag "run"; if Ann's session were listed as well, the
            // size check would fail first.
            SessionRepository.INSTANCE.addSessionTag(bobSession.sessionUUID, "run");
            return null;
        });
        // commit() writes synchronously, so the view model built next already finds Bob as the
        // selected profile.
        PreferencesStore.prefs.edit().editor.putLong("pref_selected_profile_Id", bob).commit();

        SessionsViewModel model = new SessionsViewModel();
        model.updateSessionList();
        // sessions is read only after isRefreshing turns false.
        await(() -> !model.isRefreshing.get());

        List<SessionWithParameterAveragesAndTags> sessions = model.sessions.getValue();
        assertEquals(1, sessions.size());
        // Session equality ties the row to Bob's stored session; its tags come back as a list of
        // names, here exactly ["run"].
        assertEquals(bobSession, sessions.get(0).session);
        assertEquals(Collections.singletonList("run"), sessions.get(0).tags);
    }
}
