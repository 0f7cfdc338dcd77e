/*
 * Wraps a given view in a RecyclerView holder with no extra state.
 */
package app.sessionlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PlainViewHolder extends RecyclerView.ViewHolder {
    public PlainViewHolder(View view) {
        super(view);
    }
}
