package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import app.data.dao.ModuleDao;
import app.data.dao.ModuleListQuery;
import app.data.DatabaseProvider;
import app.log.TaggedLogger;
import app.model.Module;
import app.monitor.AlarmEventConsumer;
import app.monitor.ProfileEventConsumer;
import app.repository.SessionRepository;
import app.rx.RxEmptyFunctions;
import app.share.ShareUtils;
import collections.EmptyList;
import disposables.Disposable;
import events.EventBus;
import flowables.UnboundedRequest;
import room.RoomStreams;
import room.SqlQuery;
import schedulers.SchedulerFactory;
import usb.io.ActionConsumer;

import java.util.List;

/**
 * Exposes the modules table as a list that starts empty and follows later table changes.
 */
public final class DeviceListViewModel extends ViewModel {
    public final MutableLiveData<List<Module>> modulesLiveData;
    public final Disposable modulesSubscription;
    public final TaggedLogger logger;

    public DeviceListViewModel() {
        this.logger = ShareUtils.createLogger("DeviceListVm");
        MutableLiveData modules = new MutableLiveData<>();
        modules.j(EmptyList.INSTANCE);
        this.modulesLiveData = modules;
        SessionRepository repository = SessionRepository.INSTANCE;
        ModuleDao moduleDao = (ModuleDao) DatabaseProvider.instance.moduleDao();
        SqlQuery query = SqlQuery.acquire("SELECT * FROM modules", 0);
        // The second slot of the first doOnEach takes errors, reporting them through
        // PROFILE_ERROR. The next hook sees every emitted list. The final subscribe requests
        // without bound, so every emission is delivered.
        this.modulesSubscription = RoomStreams.createStream(moduleDao.__db, false, new String[]{"modules"}, new ModuleListQuery(moduleDao, query)).observeOn(EventBus.mainThread())
                .subscribeOn(SchedulerFactory.IO)
                .doOnEach(RxEmptyFunctions.EMPTY_CONSUMER, AlarmEventConsumer.PROFILE_ERROR, RxEmptyFunctions.EMPTY_ACTION, RxEmptyFunctions.EMPTY_ACTION)
                .doOnEach(ProfileEventConsumer.MODULES_LIST, RxEmptyFunctions.EMPTY_CONSUMER, RxEmptyFunctions.EMPTY_ACTION, RxEmptyFunctions.EMPTY_ACTION)
                .subscribeOn(SchedulerFactory.IO)
                .observeOn(EventBus.mainThread())
                .subscribe(new ActionConsumer(this, 6), RxEmptyFunctions.ERROR_CONSUMER, RxEmptyFunctions.EMPTY_ACTION, UnboundedRequest.INSTANCE);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // The field is final and set in the constructor, so dispose runs on every clear.
        Disposable disposable = this.modulesSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
