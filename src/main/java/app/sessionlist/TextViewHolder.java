/*
 * Holds a row whose root view is itself a TextView, together with a Tag item that callers set.
 */
package app.sessionlist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Tag;

public final class TextViewHolder extends RecyclerView.ViewHolder {

    public final TextView textView;

    public Tag item;

    public TextViewHolder(View view) {
        super(view);
        // The cast makes a root view that is not a TextView throw ClassCastException during
        // construction.
        this.textView = (TextView) view;
    }
}
