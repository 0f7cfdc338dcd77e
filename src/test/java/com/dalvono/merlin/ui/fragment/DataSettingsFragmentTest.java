/*
 * Seeds two sessions for a newly selected profile, opens the data screen from the main activity's
 * drawer, and checks the count and size text, the CSV export handed to a share intent, and the
 * confirmed delete-all. Each step first waits, through awaitTicking, on the fragment's view model
 * LiveData or on the model store, because loading, export and deletion finish outside the test
 * thread.
 */
package com.dalvono.merlin.ui.fragment;

import static com.dalvono.merlin.ui.fragment.HistoryScreens.*;
import static com.dalvono.merlin.start.TestLoop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import java.io.File;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.data.DatabaseProvider;
import app.model.Session;
import app.repository.SessionRepository;

import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Data management from the drawer: count and size of the stored sessions, export all as CSV, delete all. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataSettingsFragmentTest {
    /**
     * Undoes what startMain and the seeding set up: first the services it bound, then the
     * process-wide database instance.
     */
    @After
    public void tearDown() {
        com.dalvono.merlin.start.StartApp.destroyServices();
        DatabaseProvider.instance.close();
    }

    @Test
    public void showsCountAndSizeAndDeletesAll() throws Exception {
        long profile = selectNewProfile();
        // The last argument is the stored size: 1_048_576 plus 524_288 bytes make 1_572_864, which
        // is 1.5 MiB and is expected on screen as "1.50 MB".
        Session a = new Session(java.util.UUID.randomUUID(), profile, app.model.card.ReportType.FULL, 1000, 1_000L, 61_000L, 1_048_576L);
        Session b = new Session(java.util.UUID.randomUUID(), profile, app.model.card.ReportType.FULL, 1000, 2_000L, 62_000L, 524_288L);
        // io runs the inserts on another thread and blocks until they return, so both rows exist
        // before the screen is opened.
        io(() -> {
            SessionRepository.INSTANCE.add(a);
            SessionRepository.INSTANCE.add(b);
            return null;
        });

        MainActivity main = startMain();
        DataSettingsFragment data = (DataSettingsFragment) drawer(main, R.id.nav_data);
        // Both the session count and the clip count must have loaded before the texts are read;
        // otherwise the prefix check could see partial values.
        awaitTicking(() -> Integer.valueOf(2).equals(data.viewModel.sessionCountLiveData.getValue())
                && data.viewModel.clipCountLiveData.getValue() != null);
        // the count and the size in their own lines (1.5 MB of trend data)
        String shown = texts(data.requireView());
        // texts joins the root's direct TextView children with '|', so this prefix fixes both the
        // order and the content of the first two lines.
        assertTrue(shown, shown.startsWith("2 sessions|1.50 MB|"));

        // export all: one CSV holding both sessions, named for the selected profile, handed to a share intent
        app.binding.adapters.PreferencesStore.profileIdSubject.onNext(profile); // the selection as ModelStore.saveSelectedProfile announces it
        // The export must read the selected profile, so the test waits until the store's modules
        // report that same profileId.
        awaitTicking(() -> app.repository.ModelStore.modules.getValue() != null && app.repository.ModelStore.modules.getValue().profileId == profile);
        touch(data.requireView().findViewById(R.id.textViewShareAllData));
        // peek leaves the intent in place; the next line then takes it.
        awaitTicking(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        android.content.Intent share = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("text/csv", share.getType());
        assertNotNull(share.getParcelableExtra(android.content.Intent.EXTRA_STREAM));
        // Exactly one cached CSV with the expected name prefix and extension must have been
        // written for the share.
        File[] csv = main.getCacheDir().listFiles((d, name) -> name.startsWith("2_Ann Lee_") && name.endsWith(".csv"));
        assertEquals(1, csv.length);

        // delete all, confirmed
        touch(data.requireView().findViewById(R.id.textViewDeleteAllData));
        // Lets the dialog fragment commit before it is looked up by its tag.
        idle();
        DialogFragment confirm = (DialogFragment) data.getChildFragmentManager().findFragmentByTag("DeleteSessionsDialog");
        touch(((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        awaitTicking(() -> Integer.valueOf(0).equals(data.viewModel.sessionCountLiveData.getValue()));
        assertTrue(texts(data.requireView()).startsWith("0 sessions|"));
        // The lambda yields 0 when no completed FULL session is left for the profile, so this
        // checks storage itself and not only the screen.
        assertEquals(0, (int) io(() -> SessionRepository.INSTANCE.lastCompletedSession(profile,
                new app.model.card.ReportType[]{app.model.card.ReportType.FULL}).isEmpty().blockingGet() ? 0 : 1));
    }

    /**
     * Visits only the direct children of root, not nested groups; root must be a ViewGroup or the
     * cast throws.
     */
    private static String texts(android.view.View root) {
        StringBuilder sb = new StringBuilder();
        android.view.ViewGroup g = (android.view.ViewGroup) root;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof TextView) sb.append(((TextView) g.getChildAt(i)).getText()).append('|');
        }
        return sb.toString();
    }
}
