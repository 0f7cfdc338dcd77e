package app.viewmodel;

import androidx.lifecycle.ViewModel;

import app.log.TaggedLogger;
import app.model.card.VitalParameter;
import app.repository.ModelStore;
import app.share.ShareUtils;
import app.util.BluetoothUtils;
import usb.io.ActionConsumer;

import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

  /**
   * Exposes [androidx.lifecycle.LiveData] for displaying a list of
   * [VitalParameter].
   */
  public final class LiveParamVisibleViewModel extends ViewModel {
    public final TaggedLogger logger = ShareUtils.createLogger("LiveParamVisibleVM");

    public final Set<VitalParameter> supportedParams = BluetoothUtils.setOf(new VitalParameter[] { VitalParameter.O2Saturation, VitalParameter.PulseRate, VitalParameter.PerfusionIndex });

    /**
     * A list of all [VitalParameter]s considered to be currently visible.
     */
    public final androidx.lifecycle.x_2<Set<VitalParameter>> visibleParamsData = new androidx.lifecycle.x_2<>();

    /**
     * A list of all [VitalParameter]s the user is enabling for viewing.
     */
    public final Set<VitalParameter> enabledParams = new LinkedHashSet<>();

    /**
     * A list of all [VitalParameter]s supported by the current device.
     */
    public final Set<VitalParameter> availableParams = new LinkedHashSet<>();

    public final androidx.lifecycle.x_2<Boolean> liveEnabledData = new androidx.lifecycle.x_2<>(Boolean.FALSE);

    public final androidx.lifecycle.x_2<Boolean> trendEnabledData = new androidx.lifecycle.x_2<>(Boolean.FALSE);

    public androidx.lifecycle.x_2<Boolean> alarmEnabledData = new androidx.lifecycle.x_2<>(Boolean.FALSE);

    public androidx.lifecycle.x_2<Boolean> beepEnabledData = new androidx.lifecycle.x_2<>(Boolean.FALSE);

    /**
     * Rx disposables.
     */
    public final vg.b_2 disposables = new vg.b_2();

    /**
     * The current subscription.
     */
    public vg.c_2 subscription;

    public LiveParamVisibleViewModel() {
      // The constructor gives visibleParamsData an empty EnumSet. updateVisibleParams later hands
      // it a LinkedHashSet instead.
      this.visibleParamsData.j(EnumSet.noneOf(VitalParameter.class));
      tg.n_2 moduleUpdates = ModelStore.selectedModule.i(new ActionConsumer(this, 9));
      // added is a one-entry array so that the loops below treat the single subscription like a
      // group. The subscription field keeps the same handle that goes into disposables.
      vg.c_2[] added = { subscription = moduleUpdates.g(new no.nordicsemi.android.ble.r_2(this, 6), yg.a_2.c, yg.a_2.b, yg.a_2.b).s(mh.a_2.c).n(ug.a_2.a()).o() };
      // Keeps the subscription in the disposables, or disposes it at once when they are already disposed.
      if (!disposables.s) {
        synchronized (disposables) {
          // This is checked again under the lock because disposables.s can change between the
          // first test and entering the synchronized block.
          if (!disposables.s) {
            kh.e_2<vg.c_2> resources = disposables.r;
            if (resources == null) {
              // Created lazily on the first add, with initial capacity 2 and load factor 0.75.
              resources = new kh.e_2<>(2, 0.75F);
              disposables.r = resources;
            }
            for (int index = 0; index < added.length; index++) {
              vg.c_2 disposable = added[index];
              // A null entry throws NullPointerException with this message, and entries before it
              // stay added.
              Objects.requireNonNull(disposable, "A Disposable in the disposables array is null");
              resources.a(disposable);
            }
            // Returning here means the loop below runs only when disposables.s was already set.
            return;
          }
        }
      }
      for (int index = 0; index < added.length; index++) {
        added[index].d();
      }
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
      this.visibleParamsData.k(visible);
    }

    /**
     * The constructor's subscription is also reached here through disposables.
     */
    @Override
    public void onCleared() {
      super.onCleared();
      this.disposables.d();
    }
  }
