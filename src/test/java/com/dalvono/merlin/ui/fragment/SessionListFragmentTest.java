/*
 * Drives the history screen of MainActivity under Robolectric. Sessions and tags are written
 * through SessionRepository inside io, then the activity is started and the history entry is
 * opened from the drawer. The test then polls the item count of the recycler view's
 * SessionListAdapter with awaitTicking until the expected count appears. The first test checks day
 * headers, the tag search filter, and multi-select deletion through the action mode and its
 * confirm dialog. The second stores parameter summary rows and reads the values the first card
 * shows. tearDown destroys the services and closes DatabaseProvider.instance after each test.
 */
package com.dalvono.merlin.ui.fragment;

import static com.dalvono.merlin.ui.fragment.HistoryScreens.*;
import static com.dalvono.merlin.start.TestLoop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.data.DatabaseProvider;
import app.data.ParameterType;
import app.model.ParameterSummary;
import app.repository.DataAccessCallable;
import app.model.Session;
import app.model.Tag;
import app.repository.SessionRepository;
import app.sessionlist.SessionListAdapter;

import com.dalvono.android.ui.widget.CollectionView;
import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** History from the drawer: sessions grouped by day, found by a tag search, two selected and deleted; a card's averages. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SessionListFragmentTest {
    @After
    public void tearDown() {
        // As an @After method this runs even when the test fails, so the services and the static
        // database instance do not carry into the next test.
        com.dalvono.merlin.start.StartApp.destroyServices();
        DatabaseProvider.instance.close();
    }

    @Test
    public void listsByDaySearchesAndDeletesSelected() throws Exception {
        // The id returned here owns every session the test creates.
        long profile = selectNewProfile();
        Calendar day = Calendar.getInstance();
        // Session a sits at 10:00 of the set day, and b one hour later (3_600_000 ms), on the same
        // day.
        day.set(2026, Calendar.MARCH, 3, 10, 0, 0);
        Session a = session(profile, day.getTimeInMillis());
        Session b = session(profile, day.getTimeInMillis() + 3_600_000L);
        // Going back one day of the year puts c on the previous day, so the three sessions fall on
        // two days.
        day.add(Calendar.DAY_OF_YEAR, -1);
        Session c = session(profile, day.getTimeInMillis());
        // The repository writes run inside io, away from the main thread; the null return only
        // satisfies the callable.
        io(() -> {
            for (Session s : new Session[]{a, b, c}) SessionRepository.INSTANCE.add(s);
            SessionRepository.INSTANCE.insertTags(new Tag("run"));
            // Only c carries the tag "run", so the search below should leave exactly one item.
            SessionRepository.INSTANCE.addSessionTag(c.sessionUUID, "run");
            return null;
        });

        MainActivity main = startMain();
        SessionListFragment list = (SessionListFragment) drawer(main, R.id.nav_history);
        RecyclerView recycler = list.requireView().findViewById(R.id.recyclerviewSession);
        SessionListAdapter adapter = (SessionListAdapter) recycler.getAdapter();
        // The list loads asynchronously; the assertion after the wait reports the real count if
        // the wait ended without reaching it.
        awaitTicking(() -> adapter.getItemCount() == 3);
        assertEquals(3, adapter.getItemCount());
        // one header per day: the two sessions of March 3rd share one
        int headers = 0;
        // Headers are flags on item positions, not extra rows: the count stays 3 while two of
        // those positions start a day group.
        for (int i = 0; i < 3; i++) if (adapter.isHeaderPosition(i)) headers++;
        assertEquals(2, headers);

        SearchView search = (SearchView) toolbarItem(main, R.id.action_search).getActionView();
        // Passing true submits the query, which filters the list down to c.
        search.setQuery("run", true);
        awaitTicking(() -> adapter.getItemCount() == 1);
        assertEquals(1, adapter.getItemCount());
        // An empty query restores all three items, which the selection steps below rely on.
        search.setQuery("", true);
        awaitTicking(() -> adapter.getItemCount() == 3);

        // long-press starts selection, a tap adds the second card, the action mode's delete asks first
        frame();
        // The 600 passed to touch makes this the long-press; the plain touch on the next line then
        // adds a second card.
        touch(recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardViewSession), 600);
        touch(recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cardViewSession));
        idle();
        // The action mode is read from the adapter's private field; its title is the number of
        // selected cards.
        androidx.appcompat.view.ActionMode mode = actionMode(adapter);
        assertEquals("2", mode.getTitle().toString());
        touch(main.findViewById(R.id.action_delete));
        idle();
        // The confirm dialog is found by the tag it was shown under in the fragment's child
        // manager.
        DialogFragment confirm = (DialogFragment) list.getChildFragmentManager().findFragmentByTag("DeleteSessionsDialog");
        touch(((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Deleting two of the three sessions leaves one item, and the adapter's action mode field
        // must be back to null.
        awaitTicking(() -> adapter.getItemCount() == 1);
        assertEquals(1, adapter.getItemCount());
        assertFalse(actionModeOn(adapter));
    }

    @Test
    public void cardShowsTheAveragesRecordingSaved() throws Exception {
        long profile = selectNewProfile();
        Session s = session(profile, 5_000_000L);
        // the rows the recording saves at the session's end (SessionModel.saveParameterSummary)
        java.util.List<ParameterSummary> rows = java.util.Arrays.asList(
                new ParameterSummary(s.sessionUUID, ParameterType.FUNC_SPO2, 97.2f, 95f, 99f, 97f),
                new ParameterSummary(s.sessionUUID, ParameterType.PR, 72f, 60f, 80f, 70f),
                new ParameterSummary(s.sessionUUID, ParameterType.PI, 1.5f, 1f, 2f, 1.5f),
                new ParameterSummary(s.sessionUUID, ParameterType.PVI, 12f, 10f, 14f, 12f));
        io(() -> {
            SessionRepository.INSTANCE.add(s);
            // DataAccessCallable is built with the rows and 2 and is run directly on the worker;
            // its result becomes io's return value.
            return new DataAccessCallable(rows, 2).call();
        });

        MainActivity main = startMain();
        SessionListFragment list = (SessionListFragment) drawer(main, R.id.nav_history);
        RecyclerView recycler = list.requireView().findViewById(R.id.recyclerviewSession);
        // The wait is for the first card to be bound, not only for the item count.
        awaitTicking(() -> recycler.findViewHolderForAdapterPosition(0) != null);
        // one row per card parameter (SpO2, PR, PI; PVI is not on the card), PI with its two decimals
        CollectionView parameters = find(recycler.findViewHolderForAdapterPosition(0).itemView, CollectionView.class);
        assertEquals(3, parameters.getChildCount());
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < 3; i++) values.append(find(parameters.getChildAt(i), TextView.class).getText()).append(' ');
        // Worked values: SpO2 97.2 shows as "97", PR 72 as "72" and PI 1.5 as "1.50"; the trailing
        // space comes from the loop appending one after each value.
        assertEquals("97 72 1.50 ", values.toString());
    }

    private static androidx.appcompat.view.ActionMode actionMode(SessionListAdapter adapter) throws Exception {
        // getDeclaredField reaches the private field, and setAccessible is needed before get can
        // read it; the value is null while no action mode is active.
        java.lang.reflect.Field f = SessionListAdapter.class.getDeclaredField("actionMode");
        f.setAccessible(true);
        return (androidx.appcompat.view.ActionMode) f.get(adapter);
    }

    private static boolean actionModeOn(SessionListAdapter adapter) throws Exception {
        // A null field means the action mode has ended.
        return actionMode(adapter) != null;
    }
}
