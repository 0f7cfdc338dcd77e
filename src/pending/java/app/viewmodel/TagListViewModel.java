package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import app.data.dao.TagDao2;
import app.data.dao.TagListQuery;
import app.data.DatabaseProvider;
import app.model.Tag;
import app.repository.SessionRepository;
import app.rx.RxEmptyFunctions;
import disposables.Disposable;
import flowables.UnboundedRequest;
import no.nordicsemi.android.ble.r_2;
import room.RoomStreams;
import room.SqlQuery;
import schedulers.SchedulerFactory;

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
        TagDao2 tagDao = (TagDao2) DatabaseProvider.instance.tagDao();
        SqlQuery query = SqlQuery.acquire("SELECT * FROM tags", 0);
        // The stream is queried on the IO scheduler and emits again whenever the "tags" table
        // changes, until it is disposed.
        this.tagsDisposable = RoomStreams.createStream(tagDao.__db, false, new String[]{"tags"}, new TagListQuery(tagDao, query)).subscribeOn(SchedulerFactory.IO).subscribe(new r_2(this, 3), RxEmptyFunctions.ERROR_CONSUMER, RxEmptyFunctions.EMPTY_ACTION, UnboundedRequest.INSTANCE);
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
}
