/*
 * Lists one trend-setting row for each position the base adapter counts, followed by a single
 * restore-defaults row. getItemViewType returns layout ids as view types, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder binds only trend rows, leaving the restore
 * row as created with its ClickDispatcher.
 */
package app.navigation;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.ui.fragment.TrendSettingsFragment;

import app.binding.ProfileHeaderBinding;
import app.dialog.ClickDispatcher;
import app.sessionlist.PlainViewHolder;
import app.sessionlist.SessionAdapterBase;
import app.viewmodel.ParamSettingsViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class TrendSettingsAdapter extends SessionAdapterBase<RecyclerView.ViewHolder> {
    public final TrendSettingsFragment fragment;

    /**
     * The fragment provides the context and the base adapter's second argument, and later serves
     * as the lifecycle owner of row bindings.
     */
    public TrendSettingsAdapter(TrendSettingsFragment trendSettingsFragment) {
        super(trendSettingsFragment.requireContext(), trendSettingsFragment);
        this.fragment = trendSettingsFragment;
    }

    // One extra row at the end for "restore defaults"
    @Override // app.sessionlist.SessionAdapterBase
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        // With three base items, positions 0 to 2 get list_item_trend_setting and position 3, the
        // extra last row, gets list_item_restore_default.
        return position < super.getItemCount() ? R.layout.list_item_trend_setting : R.layout.list_item_restore_default;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Restore rows are left unbound; a holder of any other class is rejected.
        if (!(holder instanceof TrendSettingViewHolder)) {
            if (holder instanceof PlainViewHolder) {
                return;
            }
            throw new IllegalArgumentException("Unknown holder type");
        }
        TrendSettingViewHolder trendSettingViewHolder = (TrendSettingViewHolder) holder;
        // The position is below the base count here, because only those positions get the trend-setting
        // layout and holder.
        ParamSettingsViewModel paramSettingsViewModel = this.paramSettingsViewModels.get(position);
        Intrinsics.checkNotNullParameter(paramSettingsViewModel, "viewModel");
        trendSettingViewHolder.binding.setViewModel(paramSettingsViewModel);
        trendSettingViewHolder.binding.executePendingBindings();
        TrendLog.logger.debug("bound " + paramSettingsViewModel.repository.name());
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        if (viewType == R.layout.list_item_restore_default) {
            View inflate = this.inflater.inflate(R.layout.list_item_restore_default, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou…e_default, parent, false)");
            PlainViewHolder plainViewHolder = new PlainViewHolder(inflate);
            // Its click goes to a ClickDispatcher of type 4 built on this adapter, set once here
            // since binding never touches restore rows.
            plainViewHolder.itemView.setOnClickListener(new ClickDispatcher(this, 4));
            return plainViewHolder;
        } else if (viewType != R.layout.list_item_trend_setting) {
            throw new IllegalArgumentException("Unknown view type");
        } else {
            ProfileHeaderBinding inflate2 = (ProfileHeaderBinding) DataBindingUtil.inflate(this.inflater, R.layout.list_item_trend_setting, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate2, "inflate(inflater, parent, false)");
            // With the fragment as lifecycle owner, LiveData-backed expressions in the row update
            // while the fragment is active.
            inflate2.setLifecycleOwner(this.fragment);
            return new TrendSettingViewHolder(inflate2);
        }
    }
}
