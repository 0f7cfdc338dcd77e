package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.model.Module;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.log.TaggedLogger;
import app.model.card.VitalParameter;
import app.repository.ModelStore;
import app.share.ShareUtils;
import kotlin.collections.SetsKt;
import usb.io.ActionConsumer;

import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

  /**
   * Exposes [androidx.lifecycle.LiveData] for displaying a list of
   * [VitalParameter].
   */
  public final class LiveParamVisibleViewModel extends ViewModel {
    public final TaggedLogger logger = ShareUtils.createLogger("LiveParamVisibleVM");

    public final Set<VitalParameter> supportedParams = SetsKt.setOf(VitalParameter.O2Saturation, VitalParameter.PulseRate, VitalParameter.PerfusionIndex);

    /**
     * A list of all [VitalParameter]s considered to be currently visible.
     */
    public final MutableLiveData<Set<VitalParameter>> visibleParamsData = new MutableLiveData<>();

    /**
     * A list of all [VitalParameter]s the user is enabling for viewing.
     */
    public final Set<VitalParameter> enabledParams = new LinkedHashSet<>();

    /**
     * A list of all [VitalParameter]s supported by the current device.
     */
    public final Set<VitalParameter> availableParams = new LinkedHashSet<>();

    public final MutableLiveData<Boolean> liveEnabledData = new MutableLiveData<>(Boolean.FALSE);

    public final MutableLiveData<Boolean> trendEnabledData = new MutableLiveData<>(Boolean.FALSE);

    public MutableLiveData<Boolean> alarmEnabledData = new MutableLiveData<>(Boolean.FALSE);

    public MutableLiveData<Boolean> beepEnabledData = new MutableLiveData<>(Boolean.FALSE);

    /**
     * Whether the step count's calories and distance rows are shown (read by StepCountBindingImpl
     * and by LiveDataFragment, which named it parameterVisibility).
     */
    public final MutableLiveData<Boolean> stepCountVisibleData = new MutableLiveData<>(Boolean.FALSE);

    /**
     * Rx disposables.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The current subscription.
     */
    public Disposable subscription;

    public LiveParamVisibleViewModel() {
      // The constructor gives visibleParamsData an empty EnumSet. updateVisibleParams later hands
      // it a LinkedHashSet instead.
      this.visibleParamsData.setValue(EnumSet.noneOf(VitalParameter.class));
      // On subscribe the defaults are applied (ActionConsumer kind 9); every selected module then
      // replaces the available parameters (onModuleSelected). The subscription field keeps the
      // same handle that goes into disposables.
      subscription = ModelStore.selectedModule.doOnSubscribe(new ActionConsumer(this, 9))
          .doOnNext(module -> onModuleSelected((Module) module))
          .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
      disposables.add(subscription);
    }

    /**
     * The doOnNext step of the module subscription (its merged-lambda body was lost): the
     * available parameters become the supported ones that the selected module measures, and the
     * visible set is worked out again.
     */
    public final void onModuleSelected(Module module) {
      logger.debug("Module selected " + module);
      availableParams.clear();
      for (VitalParameter param : supportedParams) {
        if (module.supportedParameters != null && module.supportedParameters.contains(param.parameterId)) {
          availableParams.add(param);
        }
      }
      updateVisibleParams();
    }

    /**
     * Helper: Determines which parameters are displayed. A parameter is deemed visible if it is
     * both available and is enabled.
     */
    public final void updateVisibleParams() {
      // Order follows VitalParameter.sortedValues, not the order of enabledParams or
      // availableParams. The LinkedHashSet keeps that order.
      Set<VitalParameter> visible = new LinkedHashSet<>();
      for (final VitalParameter param : VitalParameter.sortedValues) {
        // A parameter needs to be in both sets. If either set is empty, the visible set is empty.
        if (!enabledParams.contains(param) || !availableParams.contains(param)) {
          logger.debug("Parameter is not enabled or the device does not support it. Excluding [" + param + "] from visibility list");
        } else {
          visible.add(param);
        }
      }
      this.visibleParamsData.postValue(visible);
    }

    /**
     * The constructor's subscription is also reached here through disposables.
     */
    @Override
    public void onCleared() {
      super.onCleared();
      this.disposables.dispose();
    }
  }
