/*
 * A long press on a session card starts multi-selection. When no action mode is open, it selects
 * the card's model, starts the action mode, updates the title and returns true to consume the
 * press.
 */
package app.sessionlist;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.SessionCardBinding;

import kotlin.jvm.internal.Intrinsics;

public final class ModuleLongClickListener implements View.OnLongClickListener {
    public final SessionListAdapter adapter;
    public final SessionCardBinding binding;

    @Override
    public final boolean onLongClick(View view) {
        SessionListAdapter adapter = this.adapter;
        SessionCardBinding binding = this.binding;
        Intrinsics.k(adapter, "this$0");
        Intrinsics.k(binding, "$binding");
        boolean handled;
        if (adapter.actionMode == null) {
            adapter.toggleSelection(binding.model);
            Context context = view.getContext();
            // The view's context is passed to startActionMode only when it is an
            // AppCompatActivity; any other context passes null.
            adapter.startActionMode(context instanceof AppCompatActivity ? (AppCompatActivity) context : null);
            adapter.updateSelectionTitle();
            handled = true;
        } else {
            // Once an action mode exists the press is not consumed, and ModuleClickListener
            // handles selection on taps instead.
            handled = false;
        }
        return handled;
    }

    public ModuleLongClickListener(SessionListAdapter adapter, SessionCardBinding binding) {
        this.adapter = adapter;
        this.binding = binding;
    }
}
