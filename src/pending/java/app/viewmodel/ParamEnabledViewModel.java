package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import app.data.ParameterType;
import app.data.dao.ParameterSettingDao2;
import app.data.dao.ParameterSettingListQuery;
import app.data.DatabaseProvider;
import app.repository.SessionRepository;
import app.rx.RxEmptyFunctions;
import devicescan.ResultDispatcher;
import disposables.Disposable;
import room.RoomStreams;
import room.SqlQuery;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tracks which parameters are enabled, from a live query over all parameter settings.
 */
public final class ParamEnabledViewModel extends ViewModel {
    /**
     * LinkedHashMap keeps parameters in insertion order.
     */
    public Map<ParameterType, Boolean> enabledByParameter = new LinkedHashMap<>();
    public MutableLiveData<Boolean> enabledLiveData = new MutableLiveData<>();
    public Disposable enabledSubscription;

    public ParamEnabledViewModel() {
        SessionRepository repository = SessionRepository.INSTANCE;
        ParameterSettingDao2 settingDao = (ParameterSettingDao2) DatabaseProvider.instance.parameterSettingDao();
        SqlQuery query = SqlQuery.acquire("SELECT * FROM parameter_settings", 0);
        this.enabledSubscription = RoomStreams.createStream(settingDao.__db, false, new String[]{"parameter_settings"}, new ParameterSettingListQuery(settingDao, query)).doOnEach(new ResultDispatcher(this, 8), RxEmptyFunctions.EMPTY_CONSUMER, RxEmptyFunctions.EMPTY_ACTION, RxEmptyFunctions.EMPTY_ACTION).subscribe();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // The stream is disposed before the map is cleared, so no late emission can refill it
        // afterwards.
        Disposable disposable = this.enabledSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
        this.enabledByParameter.clear();
    }
}
