package app.navigation;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.RangeSettingsBinding;

public final class LayoutViewHolder extends RecyclerView.ViewHolder {
    public final RangeSettingsBinding binding;

    public LayoutViewHolder(final RangeSettingsBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
