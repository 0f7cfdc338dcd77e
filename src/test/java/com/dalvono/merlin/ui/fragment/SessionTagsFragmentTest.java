package com.dalvono.merlin.ui.fragment;

import static com.dalvono.merlin.ui.fragment.HistoryScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import app.data.DatabaseProvider;
import app.dialog.NewTagDialog;
import app.model.Session;
import app.model.Tag;
import app.repository.SessionRepository;

import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** A session opened from history, its tags screen: a tag name refused, one created and attached. */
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
        io(() -> SessionRepository.INSTANCE.add(s));

        MainActivity main = startMain();
        SessionListFragment list = (SessionListFragment) drawer(main, R.id.nav_history);
        RecyclerView recycler = list.requireView().findViewById(R.id.recyclerviewSession);
        await(() -> recycler.findViewHolderForAdapterPosition(0) != null);
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardViewSession).performClick();
        frame();
        assertTrue(shown(main) instanceof SessionDetailFragment);
        await(() -> toolbarItem(main, R.id.action_add_tags) != null);
        tap(main, R.id.action_add_tags);
        frame();
        SessionTagsFragment tags = (SessionTagsFragment) shown(main);

        tags.requireView().findViewById(R.id.fab_add).performClick();
        frame();
        NewTagDialog create = (NewTagDialog) tags.getChildFragmentManager().findFragmentByTag("CREATE TAG");
        create.viewModel.tagNameData.setValue("no/slashes");
        frame();
        assertFalse(create.dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        create.viewModel.tagNameData.setValue("morning run");
        frame();
        create.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !tagsOf(s).isEmpty());
        assertEquals("morning run", tagsOf(s).get(0).id);
    }

    private static List<Tag> tagsOf(Session s) {
        try {
            return io(() -> SessionRepository.INSTANCE.observeSessionTags(s.sessionUUID).blockingFirst());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
