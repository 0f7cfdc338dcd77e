/*
 * Holds the selected profile's list of sessions and a refreshing flag for the sessions screen.
 * updateSessionList cancels any running load and queries the sessions table on the io scheduler.
 * It sets sessions on the main thread and turns isRefreshing off when the load ends for any
 * reason. onCleared disposes both stored subscriptions.
 */
package app.viewmodel;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import androidx.room.RoomSQLiteQuery;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import app.binding.adapters.PreferencesStore;
import app.data.DatabaseProvider;
import app.data.dao.SessionDaoImpl;
import app.data.dao.SessionDetailsQuery;
import app.log.TaggedLogger;
import app.share.ShareUtils;
import session.SessionWithParameterAveragesAndTags;
import app.model.card.ReportType;

import java.util.List;
import java.util.Set;

public final class SessionsViewModel extends ViewModel {
    public static final Set<ReportType> OFFLINE_REPORT_TYPES = SetsKt.setOf(new ReportType[]{ReportType.OFFLINE_INCOMPLETE, ReportType.OFFLINE_MISSED});
    public Disposable sessionsDisposable;
    public Disposable refreshDisposable;
    public final TaggedLogger log = ShareUtils.createLogger("SessionsVM");
    public final MutableLiveData<List<SessionWithParameterAveragesAndTags>> sessions;
    public final ObservableBoolean isRefreshing;

    public SessionsViewModel() {
        MutableLiveData liveData = new MutableLiveData<>();
        // Starts as an empty list rather than null, so observers can iterate it before the first
        // load.
        liveData.setValue(CollectionsKt.emptyList());
        sessions = liveData;
        isRefreshing = new ObservableBoolean(false);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        Disposable sessionsDisposable = this.sessionsDisposable;
        if (sessionsDisposable != null) {
            sessionsDisposable.dispose();
        }
        // Setting the field to null lets later code treat the subscription as gone.
        this.sessionsDisposable = null;
        Disposable refreshDisposable = this.refreshDisposable;
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
        this.refreshDisposable = null;
    }

    /**
     * (Lost; rebuilt from its callers and from the merged ActionConsumer kind 11 body.) Loads the
     * selected profile's sessions with their parameter averages and tags into sessions, once; the
     * list screen calls it again on each session change event. A running load is replaced.
     */
    public final void updateSessionList() {
        Disposable running = this.sessionsDisposable;
        if (running != null) {
            // Disposing triggers the old load's doFinally, which sets isRefreshing to false. This
            // happens before isRefreshing is set to true below, so the new load's flag is not
            // overwritten.
            running.dispose();
        }
        long profileId = PreferencesStore.INSTANCE.getSelectedProfileId();
        // DatabaseProvider.instance must already be set, or this line fails.
        SessionDaoImpl dao = (SessionDaoImpl) DatabaseProvider.instance.sessionDao();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM sessions WHERE profile_id = ?", 1);
        query.bindLong(1, profileId);
        isRefreshing.set(true);
        // The result arrives on the main thread, so sessions can use setValue instead of
        // postValue.
        this.sessionsDisposable = Single.fromCallable(new SessionDetailsQuery(dao, query))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> isRefreshing.set(false))
                .subscribe(list -> sessions.setValue((List<SessionWithParameterAveragesAndTags>) list),
                        error -> log.error("Failed to load sessions", error));
    }
}
