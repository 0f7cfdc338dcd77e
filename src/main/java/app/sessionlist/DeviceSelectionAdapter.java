/*
 * Shows a list of Module rows and reports each row's taps to a DeviceSelectionListener. As an
 * androidx Observer it passes every list it receives to an AsyncListDiffer. The differ diffs that
 * list against its current one off the main thread, then dispatches item updates to this adapter,
 * so getItemCount and onBindViewHolder both read the differ's current list. Each view holder wires
 * its item layout to ClickDispatcher and its delete menu to SwipeClickDispatcher, both with action
 * 0, and those call back into the listener stored in the holder.
 */
package app.sessionlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvono.merlin.consumer.R;

import java.util.Collections;
import java.util.List;

import app.binding.ModuleItemBindingBase;
import app.model.card.DeviceType;
import app.model.Module;

import enums.ModeTable;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceSelectionAdapter extends RecyclerView.Adapter implements Observer {
    public final AsyncListDiffer<Module> differ;
    public final DeviceSelectionListener listener;

    public interface DeviceSelectionListener {
        void onModuleClicked(Module module);

        void onModuleLongClicked(Module module);
    }

    public DeviceSelectionAdapter(DeviceSelectionListener listener) {
        this.listener = listener;
        this.differ = new AsyncListDiffer<>(this, new DeviceDiffCallback());
    }

    @Override
    public void onChanged(Object obj) {
        List<Module> data = (List) obj;
        // A null emission clears the list instead of failing, because submitList then gets an
        // empty list.
        if (data == null) {
            data = Collections.emptyList();
        }
        this.differ.submitList(data);
    }

    @Override
    public int getItemCount() {
        return this.differ.getCurrentList().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ModuleItemBindingBase binding = (ModuleItemBindingBase) DataBindingUtil.inflate(inflater, R.layout.list_item_device_selection, parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "binding");
        DeviceSelectionListener listener = this.listener;
        return new DeviceViewHolder(binding, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DeviceViewHolder holder = (DeviceViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Position indexes the differ's current list, so it stays in step with the updates the
        // differ last dispatched.
        Module module = this.differ.getCurrentList().get(position);
        Intrinsics.checkNotNullExpressionValue(module, "module");
        holder.binding.setItem(module);
        ModuleItemBindingBase binding = holder.binding;
        // Map the module type to the device shown on the card
        int ordinal = ModeTable.ordinal(module.moduleType);
        // The value ModeTable.ordinal returns picks the card device: 0 gives ISPO2, 1 gives
        // ISPO2_RX, 4 gives STK, and any other value, 2 or 3 among them, gives MIGHTYSAT.
        binding.setModule(ordinal != 0 ? ordinal != 1 ? ordinal != 4 ? DeviceType.MIGHTYSAT : DeviceType.STK : DeviceType.ISPO2_RX : DeviceType.ISPO2);
        // Applies the bindings now, so the row shows the new module before it is drawn instead of
        // on a later frame.
        holder.binding.executePendingBindings();
    }

    /**
     * Items match by reference only; their contents are compared with equals.
     */
    public static final class DeviceDiffCallback extends DiffUtil.ItemCallback {
        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return Intrinsics.areEqual(oldItem, newItem);
        }

        /**
         * Because identity decides the match, a new Module instance with equal fields counts as a
         * removed row plus an inserted row, not as a changed one.
         */
        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            return oldItem == newItem;
        }
    }

    public static final class DeviceViewHolder extends RecyclerView.ViewHolder {

        public final ModuleItemBindingBase binding;
        public final DeviceSelectionListener listener;

        /**
         * A click on the item layout reaches listener.onModuleLongClicked through ClickDispatcher.
         * A click on the delete menu closes an open swipe menu and then reaches
         * listener.onModuleClicked through SwipeClickDispatcher.
         */
        public DeviceViewHolder(ModuleItemBindingBase binding, DeviceSelectionListener listener) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(listener, "listener");
            this.binding = binding;
            this.listener = listener;
            ((View) binding.layoutModuleItem).setOnClickListener(new ClickDispatcher(this, 0));
            ((View) binding.deleteMenu).setOnClickListener(new SwipeClickDispatcher(this, 0));
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return !(other instanceof DeviceViewHolder) ? false : !Intrinsics.areEqual(this.binding, ((DeviceViewHolder) other).binding) ? false : Intrinsics.areEqual(this.listener, ((DeviceViewHolder) other).listener);
        }

        public int hashCode() {
            // Combines the same two fields that equals compares, using the multiplier 31, so equal
            // holders hash equally.
            return this.listener.hashCode() + (this.binding.hashCode() * 31);
        }

        public String toString() {
            StringBuilder builder = new StringBuilder("SimpleViewHolder(binding=");
            builder.append(this.binding);
            builder.append(", listener=");
            builder.append(this.listener);
            builder.append(')');
            return builder.toString();
        }
    }
}
