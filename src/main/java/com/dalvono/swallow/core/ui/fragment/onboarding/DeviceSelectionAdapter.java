/*
 * Shows the device types allowed for onboarding as a list and reports a tapped type to the
 * listener. ModuleIdsProvider reads the ids from SwallowCore on first access. Each id picks one of
 * two row layouts, and the view type value is the layout id itself. onCreateViewHolder inflates
 * the matching binding, and DeviceTypeViewHolder.bind casts by binding class to set the module. A
 * click looks up the holder's current position in the same list.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvono.swallow.core.databinding.ListItemDeviceTypeAirSensorBinding;
import com.dalvono.swallow.core.databinding.ListItemDeviceTypeBinding;
import com.dalvono.swallow.core.models.communication.ModuleID;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

final class DeviceSelectionAdapter extends
    RecyclerView.Adapter<DeviceSelectionAdapter.DeviceTypeViewHolder> {

    private final DeviceTypeListener listener;
    /**
     * Evaluated on the first getModuleIds call, usually through getItemCount; later calls reuse
     * the same list reference.
     */
    private final Lazy<List<ModuleID>> moduleIdsDelegate;

    public DeviceSelectionAdapter(DeviceTypeListener listener) {
        super();
        this.listener = listener;
        moduleIdsDelegate = LazyKt.lazy(ModuleIdsProvider.INSTANCE);
    }

    private List<ModuleID> getModuleIds() {
        return moduleIdsDelegate.getValue();
    }

    public final DeviceTypeListener getListener() {
        return listener;
    }

    @Override
    public int getItemCount() {
        return getModuleIds().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Five module ids use the air sensor row; every other id uses the default row.
        switch (getModuleIds().get(position)) {
            case AIRSPO2:
            case RADIUST:
            case RTR:
            case MIGHTYSAT:
            case STK:
                return DeviceSelectionFragmentKt.getVIEW_TYPE_AIR_SENSOR();
            default:
                return DeviceSelectionFragmentKt.getVIEW_TYPE_DEFAULT();
        }
    }

    @Override
    public DeviceTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding;
        // Any view type other than the air sensor one, including the default, inflates the generic
        // row.
        if (viewType == DeviceSelectionFragmentKt.getVIEW_TYPE_AIR_SENSOR()) {
            binding = ListItemDeviceTypeAirSensorBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        } else {
            binding = ListItemDeviceTypeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        }
        DeviceTypeViewHolder holder = new DeviceTypeViewHolder(binding);
        // The listener is set once per holder; the position is read at click time, so a recycled
        // holder reports the item it currently shows.
        binding.getRoot().setOnClickListener(view -> handleItemClick(holder));
        return holder;
    }

    void handleItemClick(DeviceTypeViewHolder holder) {
        listener.onDeviceTypeClicked(getModuleIds().get(holder.getAdapterPosition()));
    }

    @Override
    public void onBindViewHolder(DeviceTypeViewHolder holder, int position) {
        holder.bind(getModuleIds().get(position));
    }

    public static final class DeviceTypeViewHolder extends RecyclerView.ViewHolder {
        private final ViewDataBinding binding;

        public DeviceTypeViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public final void bind(ModuleID moduleID) {
            // The binding class matches the layout chosen in onCreateViewHolder; any other binding
            // throws.
            if (binding instanceof ListItemDeviceTypeAirSensorBinding) {
                ((ListItemDeviceTypeAirSensorBinding) binding).setModuleID(moduleID);
            } else if (binding instanceof ListItemDeviceTypeBinding) {
                ((ListItemDeviceTypeBinding) binding).setModuleID(moduleID);
            } else {
                throw new IllegalStateException("Unknown binding in AddDeviceList");
            }
            // Applies the new module right away, so the row shows it before the next draw instead
            // of on a later frame.
            binding.executePendingBindings();
        }

        public final ViewDataBinding getBinding() {
            return binding;
        }
    }

    public interface DeviceTypeListener {
        void onDeviceTypeClicked(ModuleID type);
    }
}
