/*
 * Maintains two live views of the sessions table through Room flowables that re-run their query
 * whenever the table changes. One covers every session; the other covers sessions whose type is in
 * a fixed set of report types. The first stream logs each list and prints errors, then posts the
 * list and a summed size inside its own doOnNext. The second hands its list to ResultDispatcher
 * kind 5. Both call subscribe() without callbacks, and both are disposed in onCleared.
 */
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
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.StringUtil;
import converters.Converters;
import devicescan.ResultDispatcher;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.CollectionsKt;

import java.util.List;

public final class SessionListViewModel extends ViewModel {
    public Disposable allSessionsSubscription;
    public Disposable filteredSessionsSubscription;
    public MutableLiveData<List<Session>> sessionsLiveData;
    public MutableLiveData<List<Session>> filteredSessionsLiveData;
    public MutableLiveData<Integer> sessionCountLiveData;
    public MutableLiveData<Integer> clipCountLiveData;

    public SessionListViewModel() {
        MutableLiveData sessions = new MutableLiveData<>();
        // The same empty list seeds both list LiveData, so readers get an empty list rather than
        // null before the first query.
        List emptyList = CollectionsKt.emptyList();
        sessions.setValue(emptyList);
        this.sessionsLiveData = sessions;
        MutableLiveData filteredSessions = new MutableLiveData<>();
        filteredSessions.setValue(emptyList);
        this.filteredSessionsLiveData = filteredSessions;
        this.sessionCountLiveData = new MutableLiveData<>();
        this.clipCountLiveData = new MutableLiveData<>();
        SessionRepository repository = SessionRepository.INSTANCE;
        SessionDaoImpl sessionDao = (SessionDaoImpl) DatabaseProvider.instance.sessionDao();
        this.allSessionsSubscription = RxRoom.createFlowable(sessionDao.database, false, new String[]{"sessions"}, new SessionListAllQuery(sessionDao, RoomSQLiteQuery.acquire("SELECT * FROM sessions", 0))).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnNext(SessionEventConsumer.LOG_SESSIONS_FOR_PROFILE::accept).doOnError(AlarmEventConsumer.PRINT_SESSION_INSERT_ERROR::accept).doOnNext(list -> {
            // (the merged r_2 kind 4 body, lost; read from ResultDispatcher kind 5 and the data
            // screen's count and size) every stored session, and their total size in bytes
            List<Session> sessionList = (List<Session>) list;
            // Summed in a long. Example: sessions of 1000 and 2500 bytes give 3500. The int cast
            // below keeps only the low 32 bits, so a total above Integer.MAX_VALUE wraps.
            long sizeBytes = 0;
            for (Session session : sessionList) {
                sizeBytes += session.sizeBytes;
            }
            filteredSessionsLiveData.postValue(sessionList);
            clipCountLiveData.postValue((int) sizeBytes);
        }).subscribe();
        // FULL appears twice, which only repeats a value inside the IN list. The array length
        // still sets the placeholder count, here 4.
        ReportType[] reportTypes = new ReportType[]{ReportType.FULL, ReportType.FULL, ReportType.OFFLINE_FULL, ReportType.OFFLINE_CLIPPED_INCOMPLETE};
        SessionDaoImpl filteredSessionDao = (SessionDaoImpl) DatabaseProvider.instance.sessionDao();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\n");
        stringBuilder.append("         SELECT ");
        stringBuilder.append("*");
        stringBuilder.append(" FROM sessions");
        stringBuilder.append("\n");
        stringBuilder.append("    WHERE");
        stringBuilder.append("\n");
        stringBuilder.append("    type IN (");
        // appendPlaceholders writes one ? per type, separated by commas, giving type IN (?,?,?,?).
        // acquire must get the same count so that each bind index from 1 to 4, filled in array
        // order below, is valid.
        StringUtil.appendPlaceholders(stringBuilder, reportTypes.length);
        RoomSQLiteQuery typeQuery = RoomSQLiteQuery.acquire(stringBuilder.append(")").toString(), reportTypes.length);
        int argIndex = 1;
        for (int i = 0; i < reportTypes.length; i++) {
            typeQuery.bindLong(argIndex, Converters.fromReportType(reportTypes[i]));
            argIndex++;
        }
        this.filteredSessionsSubscription = RxRoom.createFlowable(filteredSessionDao.database, false, new String[]{"sessions"}, new RecordingListQuery(filteredSessionDao, typeQuery)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnNext(AlarmEventConsumer.LOG_SESSIONS_FOR_PROFILE::accept).doOnError(ProfileEventConsumer.PRINT_ACTIVE_PROFILE_ERROR::accept).doOnNext(new ResultDispatcher(this, 5)).subscribe();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Each subscription is disposed only if it is set, which ends both table observations so
        // nothing is posted after clearing.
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
