/*
 * Saves one session of a freshly inserted profile, wires a TagListViewModel to that session's tag
 * stream, and creates a tag through NewTagViewModel, then checks the model's three tag lists. It
 * then shows TagDeleteDialog in a Robolectric activity and presses its confirm button. Finally it
 * checks the tag is gone from the lists and from the repository's tag search. Each list check
 * polls with await rather than asserting once.
 */
package app.viewmodel;

import static com.dalvono.merlin.start.TestLoop.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.data.DatabaseProvider;
import app.data.dao.ProfileDaoImpl;
import app.model.Profile;
import app.model.card.Gender;
import java.util.concurrent.Executors;
import app.dialog.TagDeleteDialog;
import app.model.Session;
import app.model.Tag;
import app.model.card.ReportType;
import app.repository.SessionRepository;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.UUID;

/** Tags of a session: created in the new-tag dialog's model, shown in the tag tabs, deleted by confirmation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagListViewModelTest {

    private static long profileId;

    @Before
    public void setUp() throws Exception {
        DatabaseProvider.createDatabase(RuntimeEnvironment.getApplication(), "merlin2.db");
        ProfileDaoImpl profiles = (ProfileDaoImpl) DatabaseProvider.instance.profileDao();
        // Inserts the profile the session belongs to and keeps its generated id.
        profileId = Executors.newSingleThreadExecutor().submit(() -> profiles.__insertionAdapterOfProfile_1.insertAndReturnId(
                new Profile("Ann", "Lee", 0L, null, Gender.values()[0], null, true))).get();
    }

    @After
    public void tearDown() {
        DatabaseProvider.instance.close();
    }

    @Test
    public void tagIsCreatedAttachedAndDeleted() throws Exception {
        Session session = new Session(UUID.randomUUID(), profileId, ReportType.FULL, 1000, 1_000L, 61_000L, 0L);
        // The session is stored before anything observes or tags it.
        Executors.newSingleThreadExecutor().submit(() -> SessionRepository.INSTANCE.add(session)).get();

        // the tag screen: every tag, and the session's own tags (as SessionTagsFragment subscribes)
        TagListViewModel tags = new TagListViewModel();
        // tagId is given the session's UUID, the session whose tags the model follows.
        tags.tagId = session.sessionUUID;
        // Subscribes on the io scheduler and passes each emission of the session's tags to
        // onSessionTags; the subscription is disposed at the end.
        Disposable sessionTags = SessionRepository.INSTANCE.observeSessionTags(session.sessionUUID)
                .subscribeOn(Schedulers.io())
                .subscribe(tags::onSessionTags);

        // the new-tag dialog's model, after the name check accepted the text
        NewTagViewModel newTag = new NewTagViewModel();
        // tagText is set directly, skipping the dialog's input; createTag then stores the tag and
        // links it to the session.
        newTag.tagText = "evening walk";
        newTag.createTag(session.sessionUUID);

        // Compared with a new Tag of the same name, so these checks rely on Tag equality resting
        // on its name.
        Tag tag = new Tag("evening walk");
        await(() -> tags.filteredTagsLiveData.getValue() != null && tags.filteredTagsLiveData.getValue().contains(tag));
        await(() -> Collections.singletonList(tag).equals(tags.tagsLiveData.getValue()));
        // The session's own list holds its one tag and the filtered list contains it, while
        // sortedTagsLiveData is then empty.
        await(() -> Collections.emptyList().equals(tags.sortedTagsLiveData.getValue()));

        // swipe → confirm in TagDeleteDialog
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // AppCompat dialogs need an AppCompat theme, set before setup() creates the activity.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity host = controller.setup().get();
        TagDeleteDialog dialog = new TagDeleteDialog();
        // The tag to delete is given through the field before show().
        dialog.tag = tag;
        dialog.show(host.getSupportFragmentManager(), "confirm_remove");
        // Runs the main looper so the dialog fragment is created and its AlertDialog exists before
        // the button is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After confirmation the tag leaves both the session's list and the filtered list.
        await(() -> Collections.emptyList().equals(tags.tagsLiveData.getValue()));
        await(() -> Collections.emptyList().equals(tags.filteredTagsLiveData.getValue()));
        // Stops the io subscription and destroys the host activity before the last check.
        sessionTags.dispose();
        controller.destroy();
        // A search for "walk" on a worker thread finds nothing, so the tag is gone from storage,
        // not only from the lists.
        assertTrue(Executors.newSingleThreadExecutor().submit(() -> SessionRepository.INSTANCE.searchTags("walk")).get().isEmpty());
    }
}
