/*
 * Shows a fixed list of device types in a RecyclerView, one data-bound card per entry, and takes a
 * listener for taps. The list is copied from DeviceType.defaultDevices at construction.
 * onCreateViewHolder inflates the card layout and gives each holder a click listener built from
 * the holder and this adapter. onBindViewHolder pushes the entry at a position into that holder's
 * binding.
 */
package app.navigation;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.AbstractItemCardBinding;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import app.model.card.DeviceType;
import com.dalvono.merlin.consumer.R;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

public final class DeviceTypeAdapter extends RecyclerView.Adapter<DeviceTypeAdapter.DeviceTypeViewHolder> {
    public final OnDeviceTypeClickListener listener;
    /**
     * getItemCount and onBindViewHolder both index this list, so replacing it without notifying
     * the adapter leaves the shown rows out of step with it.
     */
    public List<? extends DeviceType> values;

    public interface OnDeviceTypeClickListener {
        void onDeviceTypeSelected(DeviceType deviceType);
    }

    public DeviceTypeAdapter(OnDeviceTypeClickListener listener2) {
        this.listener = listener2;
        // Touches the companion before the lazy default list is read; toList copies that list, so
        // later changes to the source do not reach the adapter.
        Objects.requireNonNull(DeviceType.Companion);
        this.values = CollectionsKt.toList((Collection) DeviceType.defaultDevices.getValue());
    }

    @Override
    public int getItemCount() {
        return this.values.size();
    }

    @Override
    public void onBindViewHolder(DeviceTypeViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        DeviceType moduleID = this.values.get(position);
        Intrinsics.checkNotNullParameter(moduleID, "moduleID");
        holder.binding.setItem(moduleID);
        // Applies the new item at once rather than on the next frame, so a recycled card never
        // shows the previous entry's data.
        holder.binding.executePendingBindings();
    }

    @Override
    public DeviceTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToParent is false because the RecyclerView adds the view itself.
        AbstractItemCardBinding binding = (AbstractItemCardBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_item_merlin_device_type, parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "binding");
        return new DeviceTypeViewHolder(binding);
    }

    public final class DeviceTypeViewHolder extends RecyclerView.ViewHolder {
        public final AbstractItemCardBinding binding;

        public DeviceTypeViewHolder(AbstractItemCardBinding binding2) {
            super(binding2.getRoot());
            this.binding = binding2;
            // The listener is set once per holder, not on each bind, so one listener serves every
            // entry the holder later shows.
            binding2.getRoot().setOnClickListener(new SettingsClickListener(this, DeviceTypeAdapter.this, 1));
        }
    }
}
