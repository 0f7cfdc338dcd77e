/*
 * Keeps the list of modules for a screen. The constructor seeds modulesLiveData with an empty
 * list, so readers get an empty list rather than null before the first result arrives. It then
 * subscribes to the module stream of SessionRepository. The subscription is held in
 * modulesSubscription and disposed in onCleared, which stops further lists once the view model is
 * discarded.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import app.log.TaggedLogger;
import app.model.Module;
import app.monitor.AlarmEventConsumer;
import app.monitor.ProfileEventConsumer;
import app.repository.SessionRepository;
import app.rx.RxEmptyFunctions;
import app.share.ShareUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import usb.io.ActionConsumer;

import java.util.Collections;
import java.util.List;

public final class DeviceListViewModel extends ViewModel {
    public final MutableLiveData<List<Module>> modulesLiveData;
    public final Disposable modulesSubscription;
    /**
     * Tagged "DeviceListVm", so its lines can be told apart from other view models' logs.
     */
    public final TaggedLogger logger;

    public DeviceListViewModel() {
        this.logger = ShareUtils.createLogger("DeviceListVm");
        MutableLiveData modules = new MutableLiveData<>();
        modules.setValue(Collections.emptyList());
        this.modulesLiveData = modules;
        // Errors are printed (PRINT_PROFILE_ERROR), every emitted list is logged, and the final
        // subscriber posts it to modulesLiveData (ActionConsumer kind 6).
        // "SELECT * FROM modules", re-run on each change of the table (SessionRepository.modules).
        this.modulesSubscription = SessionRepository.INSTANCE.modules().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError(AlarmEventConsumer.PRINT_PROFILE_ERROR::accept)
                .doOnNext(ProfileEventConsumer.LOG_MODULES_UPDATE::accept)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActionConsumer(this, 6), RxEmptyFunctions.ERROR_CONSUMER);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Disposing ends the repository subscription, so no further module lists reach the log or
        // modulesLiveData after the view model is cleared.
        Disposable disposable = this.modulesSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
