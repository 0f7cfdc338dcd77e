/*
 * Holds one visibility switch row and keeps its binding so the adapter can set the row's view
 * model and flush pending bindings on bind.
 */
package app.navigation;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.SwitchBindingBase;

public final class VisibilityViewHolder extends RecyclerView.ViewHolder {

    public final SwitchBindingBase binding;

    public VisibilityViewHolder(SwitchBindingBase switchBindingBase) {
        super(switchBindingBase.getRoot());
        this.binding = switchBindingBase;
    }

}
