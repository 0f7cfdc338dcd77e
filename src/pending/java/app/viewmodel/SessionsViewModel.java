package app.viewmodel;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import disposables.Disposable;
import lists.EmptyList;
import app.log.TaggedLogger;
import loggers.LoggerFactory;
import session.SessionWithParameterAverages;
import sets.CollectionUtils;
import app.model.card.ReportType;

import java.util.List;
import java.util.Set;

public final class SessionsViewModel extends ViewModel {
    /**
     * The report types that count as offline: incomplete or missed.
     */
    public static final Set<ReportType> OFFLINE_REPORT_TYPES = CollectionUtils.setOf(new ReportType[]{ReportType.OFFLINE_INCOMPLETE, ReportType.OFFLINE_MISSED});
    public Disposable sessionsDisposable;
    public Disposable refreshDisposable;
    public final TaggedLogger log = LoggerFactory.createLogger("SessionsVM");
    public final MutableLiveData<List<SessionWithParameterAverages>> sessions;
    public final ObservableBoolean isRefreshing;

    public SessionsViewModel() {
        // sessions starts as an empty list, so the first value observers see is never null.
        MutableLiveData liveData = new MutableLiveData<>();
        liveData.j(EmptyList.INSTANCE);
        sessions = liveData;
        isRefreshing = new ObservableBoolean(false);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Both subscriptions may be unset. Each is nulled after disposal so a repeat call does
        // nothing.
        Disposable sessionsDisposable = this.sessionsDisposable;
        if (sessionsDisposable != null) {
            sessionsDisposable.dispose();
        }
        this.sessionsDisposable = null;
        Disposable refreshDisposable = this.refreshDisposable;
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
        this.refreshDisposable = null;
    }
}
