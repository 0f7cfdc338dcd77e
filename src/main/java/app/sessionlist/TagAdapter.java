/*
 * Shows a list of Tag rows in a RecyclerView, with the rows held by an AsyncListDiffer and a check
 * icon on each row whose tag is in selectedTags. Each row gets a TagRowClickListener of kind 0,
 * which reports the tapped tag and its selection state to listener. TagDiffCallback compares old
 * rows against previousTags and new rows against selectedTags, so a row whose selection changed
 * counts as changed content and is rebound.
 */
package app.sessionlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvono.merlin.consumer.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Set;

import app.model.Tag;
import kotlin.collections.SetsKt;
import io.reactivex.disposables.Disposable;

public final class TagAdapter extends RecyclerView.Adapter {
    public final AsyncListDiffer<Tag> differ;
    public final LayoutInflater inflater;
    public final OnTagClickListener listener;
    /**
     * ActionRunnable kind 0 disposes this subscription and sets it to null.
     */
    public Disposable subscription;
    public ArrayList<Tag> tags = new ArrayList<>();
    /**
     * Tags that are drawn with a check mark; this set starts empty.
     */
    public Set<Tag> selectedTags;
    /**
     * Selection used on the old side of a content comparison; it starts as the same empty set as
     * selectedTags.
     */
    public Set<Tag> previousTags;

    public TagAdapter(Context context, OnTagClickListener listener) {
        this.listener = listener;
        this.differ = new AsyncListDiffer<>(this, new TagDiffCallback());
        this.selectedTags = SetsKt.emptySet();
        this.inflater = LayoutInflater.from(context);
        this.previousTags = this.selectedTags;
    }

    @Override
    public int getItemCount() {
        // The count comes from the differ's current list, so it matches the rows being bound.
        return differ.getCurrentList().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        TextViewHolder holder = (TextViewHolder) viewHolder;

        Tag item = differ.getCurrentList().get(position);
        // Storing the tag on the holder lets the click listener read the row's current tag.
        holder.item = item;

        holder.textView.setText(item != null ? item.id : null);

        // A value of 0 clears the end drawable, so a recycled row does not keep a stale check
        // mark.
        int drawable = selectedTags.contains(item) ? R.drawable.ic_check : 0;
        holder.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawable, 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        View view = this.inflater.inflate(R.layout.item_tag_row, parent, false);

        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…m_tag_row, parent, false)");
        RecyclerView.ViewHolder textViewHolder = new TextViewHolder(view);
        // The listener is attached once per holder and reads holder.item on each click, so
        // rebinding the holder to another tag needs no new listener.
        textViewHolder.itemView.setOnClickListener(new TagRowClickListener(textViewHolder, this, 0));
        return textViewHolder;
    }

    public final class TagDiffCallback extends DiffUtil.ItemCallback {
        @Override
        public boolean areContentsTheSame(Object first, Object second) {
            Tag currentOrANewItem = (Tag) first;
            Tag ExistingItemOrUpdatedItem = (Tag) second;

            // Two items count as unchanged only when they have the same id and the same selection
            // state on each side; e.g. a tag that is in previousTags but not in selectedTags
            // counts as changed and is rebound.
            return Intrinsics.areEqual(
                    currentOrANewItem.id,
                    ExistingItemOrUpdatedItem.id) &&

                    previousTags.contains(currentOrANewItem) ==
                    selectedTags.contains(ExistingItemOrUpdatedItem);
        }

        @Override
        public boolean areItemsTheSame(Object first, Object second) {
            Tag oldItem = (Tag) first;
            Tag newItem = (Tag) second;
            // Rows are matched by id alone, so a new Tag object with the same id is treated as the
            // same row.
            return Intrinsics.areEqual(oldItem.id, newItem.id);
        }
    }

    public interface OnTagClickListener {
        void onTagToggled(Tag tag, boolean selected);
    }
}
