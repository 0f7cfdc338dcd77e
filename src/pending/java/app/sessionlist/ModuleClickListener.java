/*
 * Handles a tap on a session card in one of two ways, depending on whether the adapter has an
 * action mode. Without an action mode, it reports the session UUID and the holder's adapter
 * position to the adapter's listener. With one, it toggles the card's model in the selection,
 * flips the root view's selected state and refreshes the selection title.
 */
package app.sessionlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.UUID;

import app.binding.SessionCardBinding;
import app.model.Session;
import session.SessionWithParameterAverages;

import kotlin.jvm.internal.Intrinsics;

public final class ModuleClickListener implements View.OnClickListener {
    public final SessionListAdapter adapter;
    public final SessionCardBinding binding;
    public final View rootView;
    public final SessionListAdapter.SessionViewHolder holder;

    @Override
    public final void onClick(View view) {
        SessionListAdapter adapter = this.adapter;
        SessionCardBinding binding = this.binding;
        View rootView = this.rootView;
        RecyclerView.ViewHolder holder = this.holder;
        Intrinsics.k(adapter, "this$0");
        Intrinsics.k(binding, "$binding");
        Intrinsics.k(rootView, "$rootView");
        Intrinsics.k(holder, "$holder");
        if (adapter.actionMode == null) {
            SessionWithParameterAverages model = binding.model;
            // The model, its session and the UUID may each be null, and any null drops the tap
            // without a report.
            if (model != null) {
                Session session = model.session;
                if (session != null) {
                    UUID sessionUUID = session.sessionUUID;
                    if (sessionUUID != null) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION when the holder is
                        // not bound to a position.
                        adapter.listener.onSessionClicked(sessionUUID, holder.getAdapterPosition());
                    }
                }
            }
        } else {
            adapter.toggleSelection(binding.model);
            rootView.setSelected(!rootView.isSelected());
            adapter.updateSelectionTitle();
        }
    }

    public ModuleClickListener(SessionListAdapter adapter, SessionCardBinding binding, View rootView,
            SessionListAdapter.SessionViewHolder holder) {
        this.adapter = adapter;
        this.binding = binding;
        this.rootView = rootView;
        this.holder = holder;
    }
}
