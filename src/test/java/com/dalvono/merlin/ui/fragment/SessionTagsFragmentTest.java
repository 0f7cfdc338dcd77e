/*
 * Opens the tags screen of one stored session. openTags goes from the drawer's history list to the
 * session's detail screen and taps the add-tags toolbar action. allTags picks the resumed
 * TagListFragment among the tags screen's child fragments, and its recycler view lists the tags.
 * The first test types names into the create dialog and checks the positive button's enabled
 * state, then confirms and polls tagsOf until the session has a tag. The second stores a third
 * tag, swipes its row with synthetic touch events, confirms the delete dialog and queries the
 * repository for the name.
 */
package com.dalvono.merlin.ui.fragment;

import static com.dalvono.merlin.ui.fragment.HistoryScreens.*;
import static com.dalvono.merlin.start.TestLoop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import app.data.DatabaseProvider;
import app.dialog.NewTagDialog;
import app.dialog.TagDeleteDialog;
import app.model.Session;
import app.model.Tag;
import app.navigation.TagListFragment;
import app.repository.SessionRepository;

import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** A session opened from history, its tags screen: a tag name refused, one created and attached; a tag swiped away and deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionTagsFragmentTest {
    @After
    public void tearDown() {
        com.dalvono.merlin.start.StartApp.destroyServices();
        DatabaseProvider.instance.close();
    }

    @Test
    public void refusesABadNameCreatesAndAttachesATag() throws Exception {
        long profile = selectNewProfile();
        Session s = session(profile, 5_000_000L);
        // add's return value becomes io's result.
        io(() -> SessionRepository.INSTANCE.add(s));

        MainActivity main = startMain();
        SessionTagsFragment tags = openTags(main);
        // a new install lists the built-in tags before any tag is made
        RecyclerView rows = allTags(tags).recyclerView;
        // The wait covers both the count and a bound view holder at position 1, because the count
        // can be reached before the rows are laid out.
        awaitTicking(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Post-workout", find(rows.findViewHolderForAdapterPosition(0).itemView, TextView.class).getText().toString());
        assertEquals("Pre-workout", find(rows.findViewHolderForAdapterPosition(1).itemView, TextView.class).getText().toString());

        touch(tags.requireView().findViewById(R.id.fab_add));
        // The add button shows NewTagDialog under the tag "CREATE TAG", and its dialog field is
        // read directly.
        NewTagDialog create = (NewTagDialog) tags.getChildFragmentManager().findFragmentByTag("CREATE TAG");
        EditText name = find(create.dialog.getWindow().getDecorView(), EditText.class);
        // A name with a slash must leave the positive button disabled; frame runs a frame so the
        // dialog reacts to the text before the check.
        name.setText("no/slashes");
        frame();
        assertFalse(create.dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // A name with a space is accepted, and confirming it attaches the new tag to the session.
        name.setText("morning run");
        frame();
        touch(create.dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // tagsOf queries the repository again on each poll; the new tag must be the session's
        // first.
        awaitTicking(() -> !tagsOf(s).isEmpty());
        assertEquals("morning run", tagsOf(s).get(0).id);
    }

    @Test
    public void swipedTagIsDeletedWhenConfirmed() throws Exception {
        long profile = selectNewProfile();
        Session s = session(profile, 5_000_000L);
        io(() -> {
            SessionRepository.INSTANCE.add(s);
            // The stored tag comes after the two built-in ones, so the list grows to three.
            return SessionRepository.INSTANCE.insertTags(new Tag("yoga"));
        });
        MainActivity main = startMain();
        SessionTagsFragment tags = openTags(main);
        TagListFragment all = allTags(tags);
        RecyclerView rows = all.recyclerView;
        // The two built-in tags fill positions 0 and 1, so yoga's row is at position 2.
        awaitTicking(() -> rows.getAdapter().getItemCount() == 3 && rows.findViewHolderForAdapterPosition(2) != null);

        // a swipe to the left over yoga's row (beside the built-in tags), as a finger does
        View row = rows.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("yoga", find(row, TextView.class).getText().toString());
        // The row's top is relative to the recycler view, so y is the row's vertical middle in the
        // coordinates the events are sent in.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The gesture starts at 90% of the width; each of ten moves, 10 ms apart, shifts left by
        // 8% of the width, ending at 0.9 - 0.8 = 10%.
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, rows.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, rows.getWidth() * (0.9f - 0.08f * i), y, 0));
        }
        // The finger lifts at 110 ms at the last move's x.
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, rows.getWidth() * 0.1f, y, 0));
        // The swipe makes TagListFragment show its confirm dialog under "confirm_remove" in its
        // own child manager.
        awaitTicking(() -> all.getChildFragmentManager().findFragmentByTag("confirm_remove") != null);
        TagDeleteDialog confirm = (TagDeleteDialog) all.getChildFragmentManager().findFragmentByTag("confirm_remove");
        touch(((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // After the delete only the two built-in tags remain.
        awaitTicking(() -> rows.getAdapter().getItemCount() == 2);
        // searchTags runs on the worker; an empty result shows the tag is gone from storage, not
        // only from the list.
        assertTrue(io(() -> SessionRepository.INSTANCE.searchTags("yoga")).isEmpty());
    }

    private static SessionTagsFragment openTags(MainActivity main) throws Exception {
        SessionListFragment list = (SessionListFragment) drawer(main, R.id.nav_history);
        RecyclerView recycler = list.requireView().findViewById(R.id.recyclerviewSession);
        // openTags needs at least one stored session, because it waits for the first card and taps
        // it.
        awaitTicking(() -> recycler.findViewHolderForAdapterPosition(0) != null);
        touch(recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardViewSession));
        // Tapping a card must navigate to the session's detail screen.
        assertTrue(shown(main) instanceof SessionDetailFragment);
        // The add-tags item appears only once the detail screen has put its menu on the toolbar.
        awaitTicking(() -> toolbarItem(main, R.id.action_add_tags) != null);
        tap(main, R.id.action_add_tags);
        frame();
        return (SessionTagsFragment) shown(main);
    }

    private static TagListFragment allTags(SessionTagsFragment tags) {
        // Only a resumed TagListFragment is taken; get throws NoSuchElementException when none
        // matches.
        return (TagListFragment) tags.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TagListFragment && f.isResumed()).findFirst().get();
    }

    private static List<Tag> tagsOf(Session s) {
        try {
            // blockingFirst waits for the first emission. The checked exception from io is
            // rethrown as AssertionError, so tagsOf can be called inside awaitTicking's lambdas.
            return io(() -> SessionRepository.INSTANCE.observeSessionTags(s.sessionUUID).blockingFirst());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
