/*
 * Watches every row of parameter_settings through a Room flowable that re-runs its query whenever
 * that table changes. Each result list goes to ResultDispatcher kind 8 in doOnNext. subscribe()
 * takes no callbacks, so results are used only through that side effect. onCleared disposes the
 * subscription and empties enabledByParameter.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import app.data.ParameterType;
import app.data.dao.ParameterSettingDaoImpl;
import app.data.dao.ParameterSettingListQuery;
import app.data.DatabaseProvider;
import app.repository.SessionRepository;
import devicescan.ResultDispatcher;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import io.reactivex.disposables.Disposable;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ParamEnabledViewModel extends ViewModel {
    /**
     * A LinkedHashMap keeps the parameters in the order in which they were first put.
     */
    public Map<ParameterType, Boolean> enabledByParameter = new LinkedHashMap<>();
    public MutableLiveData<Boolean> enabledLiveData = new MutableLiveData<>();
    public Disposable enabledSubscription;

    public ParamEnabledViewModel() {
        SessionRepository repository = SessionRepository.INSTANCE;
        ParameterSettingDaoImpl settingDao = (ParameterSettingDaoImpl) DatabaseProvider.instance.parameterSettingDao();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM parameter_settings", 0);
        this.enabledSubscription = RxRoom.createFlowable(settingDao.__db, false, new String[]{"parameter_settings"}, new ParameterSettingListQuery(settingDao, query)).doOnNext(new ResultDispatcher(this, 8)).subscribe();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        Disposable disposable = this.enabledSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
        this.enabledByParameter.clear();
    }
}
