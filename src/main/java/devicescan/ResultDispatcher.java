/*
 * One Rx consumer class that serves many unrelated callbacks. The int given to the constructor
 * selects a branch in accept, and target is cast to the type that branch expects. It implements
 * both the RxJava 2 and RxJava 3 Consumer interfaces, so one instance can be subscribed under
 * either version. A kind paired with the wrong target fails with ClassCastException at the cast,
 * and any kind outside 0–13 falls to the default branch.
 */
package devicescan;

import androidx.lifecycle.MutableLiveData;

import app.comm.CoreCommunicationService;
import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.data.ParameterType;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.model.ParameterSetting;
import app.sessionlist.TagAdapter;
import app.talon.TalonDriver;
import app.viewmodel.DeviceViewModel;
import app.viewmodel.LiveDataViewModel;
import app.viewmodel.ParamEnabledViewModel;
import app.viewmodel.SessionListViewModel;

import ble.link.StreamingCommunication;

import kotlin.collections.CollectionsKt;

import com.dalvono.merlin.DalvonoMerlinApplication;
import com.dalvono.swallow.core.models.communication.Property;
import com.dalvono.swallow.core.ui.fragment.onboarding.SensorStatusFragment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

import io.reactivex.CompletableEmitter;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import session2.SessionModel;

public final class ResultDispatcher implements io.reactivex.functions.Consumer<Object>, io.reactivex.rxjava3.functions.Consumer<Object> {
    public final Object target;
    public final int kind;

    public ResultDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            // Kind 0 is the UsbScanner timeout. It stops the scan first, which unregisters the
            // receiver and disposes the timer, and only then tells the listener that the scan
            // timed out.
            case 0:
                UsbScanner usbScanner = (UsbScanner) this.target;
                usbScanner.stopScan();
                usbScanner.listener.onScanTimeout();
                return;
            case 1:
                ((StreamingCommunication) this.target).stopInternal(true);
                return;
            case 2:
                DalvonoMerlinApplication dalvonoMerlinApplication = (DalvonoMerlinApplication) this.target;
                Throwable th = (Throwable) obj;
                Logger logger = dalvonoMerlinApplication.getLogger().logger;
                // The throwable is logged at error level with a null message.
                logger.error(null, th);
                return;
            case 3:
                TagAdapter tagAdapter = (TagAdapter) this.target;
                List list = (List) obj;
                // The new list holds the existing tags followed by the emitted ones. After it is
                // submitted, the subscription is disposed and cleared, so only the first emission
                // is appended.
                List merged = CollectionsKt.toList(CollectionsKt.plus((java.util.Collection) tagAdapter.tags, (Iterable) list));
                tagAdapter.differ.submitList(merged);
                Disposable disposable = tagAdapter.subscription;
                if (disposable != null) {
                    disposable.dispose();
                    tagAdapter.subscription = null;
                    return;
                }
                return;
            case 4:
                SessionModel sessionModel = (SessionModel) this.target;
                sessionModel.logger.logger.debug(LogFormatter.format("Retrieving day sessions", new Object[0]));
                return;
            case 5:
                SessionListViewModel sessionListViewModel = (SessionListViewModel) this.target;
                List list2 = (List) obj;
                // postValue hands each value to the main thread, so this branch may run on any
                // thread.
                sessionListViewModel.sessionsLiveData.postValue(list2);
                sessionListViewModel.sessionCountLiveData.postValue(list2.size());
                return;
            case 6:
                DeviceViewModel deviceViewModel = (DeviceViewModel) this.target;
                deviceViewModel.logger.error("Unable to load module with id " + deviceViewModel.moduleId);
                return;
            case 7:
                ((LiveDataViewModel) this.target).onPropertyChanged((Property) obj);
                return;
            case 8:
                ParamEnabledViewModel paramEnabledViewModel = (ParamEnabledViewModel) this.target;
                List<ParameterSetting> list3 = (List) obj;
                // The map persists across calls, so a later setting for the same parameter
                // overwrites the earlier one, and entries from earlier calls stay in the map.
                for (ParameterSetting parameterSetting : list3) {
                    ParameterType parameterType = parameterSetting.parameterId;
                    Boolean bool = parameterSetting.liveVisible;
                    paramEnabledViewModel.enabledByParameter.put(parameterType, bool);
                }
                MutableLiveData<Boolean> liveData = paramEnabledViewModel.enabledLiveData;
                Map<ParameterType, Boolean> map = paramEnabledViewModel.enabledByParameter;
                Map<ParameterType, Boolean> enabled = new LinkedHashMap<>();
                for (Map.Entry<ParameterType, Boolean> entry : map.entrySet()) {
                    // Unboxing here throws NullPointerException for any stored null liveVisible.
                    if (entry.getValue().booleanValue()) {
                        enabled.put(entry.getKey(), entry.getValue());
                    }
                }
                // Posts true only when more than one parameter is enabled. With two true entries
                // and one false, enabled has size 2 and true is posted; a single enabled parameter
                // posts false.
                liveData.postValue(enabled.size() > 1);
                return;
            case 9:
                CompletableEmitter errorEmitter = (CompletableEmitter) this.target;
                Throwable th3 = (Throwable) obj;
                // tryOnError returns false once the emitter is disposed or terminated. In that
                // case the error goes to the global RxJavaPlugins handler instead of being lost.
                if (!errorEmitter.tryOnError(th3)) {
                    RxJavaPlugins.onError(th3);
                    return;
                }
                return;
            case 10:
                ObservableEmitter itemEmitter = (ObservableEmitter) this.target;
                File file = (File) obj;
                itemEmitter.onNext(file);
                return;
            case 11:
                // Only the throwable's message is logged, and target is not used.
                TalonDriver.LOG.debug(((Throwable) obj).getMessage());
                return;
            case 12:
                CommunicationSessionManager communicationSessionManager = (CommunicationSessionManager) this.target;
                // onStart is called on every registered model, in the map's iteration order.
                for (BaseCommunicationModel baseCommunicationModel : communicationSessionManager.communicationModels.values()) {
                    baseCommunicationModel.onStart();
                }
                return;
            case 13:
                CoreCommunicationService.ServiceSessionCore sessionHandler = (CoreCommunicationService.ServiceSessionCore) this.target;
                CoreCommunicationService.log.debug("Starting periodic Sensor Advertising every 180 seconds Session = " + sessionHandler.getSession().session);
                return;
            // Any kind not listed above treats target as the fragment and obj as a Long tick
            // value.
            default:
                ((SensorStatusFragment) this.target).onSearchTimerTick((Long) obj);
                return;
        }
    }
}
