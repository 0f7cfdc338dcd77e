/*
 * Shows one visibility switch row per ParamSettingsViewModel held by the base adapter, using a
 * single layout and holder type. Each toggle gets a TagRowClickListener for clicks and a
 * ScrollTouchListener, which reads this adapter's ParamEnabledViewModel on every touch.
 */
package app.navigation;

import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.ui.fragment.VisibilitySettingsFragment;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import app.binding.SwitchBindingBase;
import app.sessionlist.SessionAdapterBase;
import app.sessionlist.TagRowClickListener;
import app.viewmodel.ParamEnabledViewModel;
import app.viewmodel.ParamSettingsViewModel;

public final class VisibilitySettingsAdapter extends SessionAdapterBase {
    public final VisibilitySettingsFragment fragment;
    public final ParamEnabledViewModel viewModel;

    public VisibilitySettingsAdapter(VisibilitySettingsFragment visibilitySettingsFragment, ParamEnabledViewModel paramEnabledViewModel) {
        // requireNonNull makes construction fail with a NullPointerException when the fragment has
        // no context yet, for example before it is attached.
        super(Objects.requireNonNull(visibilitySettingsFragment.getContext()), visibilitySettingsFragment);
        this.fragment = visibilitySettingsFragment;
        this.viewModel = paramEnabledViewModel;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder is cast before any check, so only VisibilityViewHolder instances, the only
        // kind onCreateViewHolder makes, may reach here.
        VisibilityViewHolder visibilityViewHolder = (VisibilityViewHolder) holder;
        Intrinsics.checkNotNullParameter(visibilityViewHolder, "holder");
        ParamSettingsViewModel paramSettingsViewModel = (ParamSettingsViewModel) this.paramSettingsViewModels.get(position);
        Intrinsics.checkNotNullParameter(paramSettingsViewModel, "viewModel");
        visibilityViewHolder.binding.setViewModel(paramSettingsViewModel);
        visibilityViewHolder.binding.executePendingBindings();
        VisibilitySettingsLog.logger.debug("bound " + paramSettingsViewModel.repository.name());
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        SwitchBindingBase inflate = (SwitchBindingBase) DataBindingUtil.inflate(this.inflater, R.layout.list_item_visibility_switch, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater, parent, false)");
        inflate.setLifecycleOwner(this.fragment);
        // Both listeners are set once per created row; binding later only swaps the row's view
        // model.
        inflate.toggle.setOnClickListener(new TagRowClickListener(this, inflate, 3));
        inflate.toggle.setOnTouchListener(new ScrollTouchListener(this));
        return new VisibilityViewHolder(inflate);
    }
}
