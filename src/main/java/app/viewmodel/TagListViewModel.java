package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import app.data.dao.TagDaoImpl;
import app.data.dao.TagListQuery;
import app.data.DatabaseProvider;
import app.model.Tag;
import app.repository.SessionRepository;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Keeps a live copy of the tags table for the list screen.
 */
public final class TagListViewModel extends ViewModel {
    public final MutableLiveData<List<Tag>> tagsLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<Tag>> filteredTagsLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<Tag>> sortedTagsLiveData = new MutableLiveData<>();
    public Disposable pendingDisposable;
    public List<Tag> pendingTags;
    public Disposable tagsDisposable;
    public List<Tag> tags;
    public UUID tagId;
    public final Object lock = new Object();

    public TagListViewModel() {
        SessionRepository repository = SessionRepository.INSTANCE;
        TagDaoImpl tagDao = (TagDaoImpl) DatabaseProvider.instance.tagDao();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tags", 0);
        // The stream is queried on the IO scheduler and emits again whenever the "tags" table
        // changes, until it is disposed.
        this.tagsDisposable = RxRoom.createFlowable(tagDao.__db, false, new String[]{"tags"}, new TagListQuery(tagDao, query)).subscribeOn(Schedulers.io()).subscribe(
                // (the merged r_2 kind 3 body, lost) keep the stored tags and rebuild the lists
                list -> {
                    synchronized (lock) {
                        this.tags = (List<Tag>) list;
                    }
                    loadAllTags();
                });
    }

    @Override
    public void onCleared() {
        // Both subscriptions are disposed and nulled, so a repeated call finds nothing left to
        // dispose.
        Disposable disposable = this.tagsDisposable;
        if (disposable != null) {
            disposable.dispose();
            this.tagsDisposable = null;
        }
        if ((disposable = this.pendingDisposable) != null) {
            disposable.dispose();
            this.pendingDisposable = null;
        }
        super.onCleared();
    }

    /**
     * (Lost; rebuilt from SessionTagsFragment and the merged ActionConsumer kind 5 body.) The
     * tags of the session tagId, from SessionRepository.observeSessionTags: kept as pendingTags
     * and the lists rebuilt off the emitting thread.
     */
    public final void onSessionTags(List<Tag> sessionTags) {
        synchronized (lock) {
            pendingTags = sessionTags;
            Schedulers.computation().scheduleDirect(this::loadAllTags);
        }
    }

    /**
     * (Lost; rebuilt from its callers and the three tabs that observe the lists.) Posts every tag
     * (tab "all"), the session's tags (tab "checked", and the selection marks) and the other tags
     * sorted by name (tab "unchecked").
     */
    public final void loadAllTags() {
        // Read and posted as one step: loads run on io and computation threads at once (a delete
        // changes both the tags and the session's tags), and the last list posted must be the
        // last one read.
        synchronized (lock) {
            List<Tag> all = tags != null ? new ArrayList<>(tags) : new ArrayList<>();
            List<Tag> checked = pendingTags != null ? new ArrayList<>(pendingTags) : new ArrayList<>();
            List<Tag> unchecked = new ArrayList<>(all);
            unchecked.removeAll(checked);
            Collections.sort(unchecked, (a, b) -> a.id.compareTo(b.id));
            tagsLiveData.postValue(all);
            filteredTagsLiveData.postValue(checked);
            sortedTagsLiveData.postValue(unchecked);
        }
    }
}
