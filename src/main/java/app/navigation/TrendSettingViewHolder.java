/*
 * Holds a trend-setting row and keeps its binding so the adapter can set the row's view model on
 * bind.
 */
package app.navigation;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ProfileHeaderBinding;

public final class TrendSettingViewHolder extends RecyclerView.ViewHolder {

    public final ProfileHeaderBinding binding;

    public TrendSettingViewHolder(ProfileHeaderBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

}
