package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import app.data.dao.RecordingListQuery;
import app.data.dao.SessionDaoImpl;
import app.data.dao.SessionListAllQuery;
import app.data.DatabaseProvider;
import app.model.Session;
import app.model.card.ReportType;
import app.monitor.AlarmEventConsumer;
import app.monitor.ProfileEventConsumer;
import app.monitor.SessionEventConsumer;
import app.repository.SessionRepository;
import app.rx.RxEmptyFunctions;
import collections.EmptyList;
import converters.Converters;
import devicescan.ResultDispatcher;
import disposables.Disposable;
import events.EventBus;
import no.nordicsemi.android.ble.r_2;
import room.RoomStreams;
import room.SqlQuery;
import schedulers.SchedulerFactory;
import sqlutil.PlaceholderUtil;

import java.util.List;

/**
 * Exposes all sessions and the sessions of selected report types, each as a live query on the
 * sessions table.
 */
public final class SessionListViewModel extends ViewModel {
    public Disposable allSessionsSubscription;
    public Disposable filteredSessionsSubscription;
    public MutableLiveData<List<Session>> sessionsLiveData;
    public MutableLiveData<List<Session>> filteredSessionsLiveData;
    public MutableLiveData<Integer> sessionCountLiveData;
    public MutableLiveData<Integer> clipCountLiveData;

    public SessionListViewModel() {
        MutableLiveData sessions = new MutableLiveData<>();
        EmptyList emptyList = EmptyList.INSTANCE;
        // Both lists start empty, so observers never get null before the first query result.
        sessions.j(emptyList);
        this.sessionsLiveData = sessions;
        MutableLiveData filteredSessions = new MutableLiveData<>();
        filteredSessions.j(emptyList);
        this.filteredSessionsLiveData = filteredSessions;
        this.sessionCountLiveData = new MutableLiveData<>();
        this.clipCountLiveData = new MutableLiveData<>();
        SessionRepository repository = SessionRepository.INSTANCE;
        SessionDaoImpl sessionDao = (SessionDaoImpl) DatabaseProvider.instance.sessionDao();
        // The doOnEach hooks run for each emission. The second one gets only the error path
        // (second slot). The subscription is kept so onCleared can dispose it.
        this.allSessionsSubscription = RoomStreams.createStream(sessionDao.__db, false, new String[]{"sessions"}, new SessionListAllQuery(sessionDao, SqlQuery.acquire("SELECT * FROM sessions", 0))).observeOn(EventBus.mainThread()).subscribeOn(SchedulerFactory.IO).doOnEach(SessionEventConsumer.SESSIONS_FOUND, RxEmptyFunctions.EMPTY_CONSUMER, RxEmptyFunctions.EMPTY_ACTION, RxEmptyFunctions.EMPTY_ACTION).doOnEach(RxEmptyFunctions.EMPTY_CONSUMER, AlarmEventConsumer.SESSION_ADD, RxEmptyFunctions.EMPTY_ACTION, RxEmptyFunctions.EMPTY_ACTION).doOnEach(new r_2(this, 4), RxEmptyFunctions.EMPTY_CONSUMER, RxEmptyFunctions.EMPTY_ACTION, RxEmptyFunctions.EMPTY_ACTION).subscribe();
        // The number of entries sets both the placeholder count and the bound argument count; they
        // must stay equal.
        ReportType[] reportTypes = new ReportType[]{ReportType.FULL, ReportType.FULL, ReportType.OFFLINE_FULL, ReportType.OFFLINE_CLIPPED_INCOMPLETE};
        SessionDaoImpl filteredSessionDao = (SessionDaoImpl) DatabaseProvider.instance.sessionDao();
        StringBuilder stringBuilder = new StringBuilder();
        // The SQL text is built piece by piece, and its newlines and spaces do not change the
        // query.
        stringBuilder.append("\n");
        stringBuilder.append("         SELECT ");
        stringBuilder.append("*");
        stringBuilder.append(" FROM sessions");
        stringBuilder.append("\n");
        stringBuilder.append("    WHERE");
        stringBuilder.append("\n");
        stringBuilder.append("    type IN (");
        PlaceholderUtil.appendPlaceholders(stringBuilder, reportTypes.length);
        SqlQuery typeQuery = SqlQuery.acquire(stringBuilder.append(")").toString(), reportTypes.length);
        // Arguments are bound in array order, starting at index 1 to match the first placeholder.
        int argIndex = 1;
        for (int i = 0; i < reportTypes.length; i++) {
            typeQuery.bindLong(argIndex, Converters.fromReportType(reportTypes[i]));
            argIndex++;
        }
        this.filteredSessionsSubscription = RoomStreams.createStream(filteredSessionDao.__db, false, new String[]{"sessions"}, new RecordingListQuery(filteredSessionDao, typeQuery)).observeOn(EventBus.mainThread()).subscribeOn(SchedulerFactory.IO).doOnEach(AlarmEventConsumer.SESSIONS_FOUND, RxEmptyFunctions.EMPTY_CONSUMER, RxEmptyFunctions.EMPTY_ACTION, RxEmptyFunctions.EMPTY_ACTION).doOnEach(RxEmptyFunctions.EMPTY_CONSUMER, ProfileEventConsumer.SESSION_SAVE, RxEmptyFunctions.EMPTY_ACTION, RxEmptyFunctions.EMPTY_ACTION).doOnEach(new ResultDispatcher(this, 5), RxEmptyFunctions.EMPTY_CONSUMER, RxEmptyFunctions.EMPTY_ACTION, RxEmptyFunctions.EMPTY_ACTION).subscribe();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Fields are not nulled, so this relies on the view model being cleared only once.
        Disposable allSessions = this.allSessionsSubscription;
        if (allSessions != null) {
            allSessions.dispose();
        }
        Disposable filteredSessions = this.filteredSessionsSubscription;
        if (filteredSessions != null) {
            filteredSessions.dispose();
        }
    }
}
