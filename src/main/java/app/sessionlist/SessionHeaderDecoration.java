/*
 * Draws section headers over a RecyclerView using one reused header view. getItemOffsets leaves a
 * gap of headerHeight above each item that the HeaderCallbacks mark as a header position.
 * onDrawOver inflates the header layout on first use, then walks every adapter position. At each
 * position that has a laid-out view and either a new title or a header mark, it sets the title,
 * re-lays out the header and draws it above that item. layoutHeader measures and places the header
 * against the RecyclerView's size, since the inflated view is never added to a parent.
 */
package app.sessionlist;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvono.merlin.consumer.R;

import kotlin.jvm.internal.Intrinsics;

public final class SessionHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Created on the first onDrawOver call and kept for every later frame; null until then.
     */
    public HeaderHolder header;

    /**
     * Sets only the gap reserved above header items; the height of the drawn header comes from
     * measuring its layout.
     */
    public final int headerHeight;
    public final HeaderCallbacks callbacks;

    public static final class HeaderHolder {

        public final View headerView;
        public final TextView titleView;

        public HeaderHolder(View headerView) {
            super();
            this.headerView = headerView;
            View findViewById = headerView.findViewById(R.id.title);
            Intrinsics.checkNotNullExpressionValue(findViewById, "headerView.findViewById(R.id.title)");
            this.titleView = (TextView) findViewById;
        }
    }

    public interface HeaderCallbacks {
        boolean isHeaderPosition(int position);

        CharSequence getHeaderText(int position);
    }

    public SessionHeaderDecoration(int headerHeight, HeaderCallbacks headerCallbacks) {
        this.headerHeight = headerHeight;
        this.callbacks = headerCallbacks;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(state, "state");
        ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // Offsets are reset first, so a recycled view that was a header loses its gap once it no
        // longer is one.
        outRect.set(0, 0, 0, 0);
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // A child with no holder is passed to isHeaderPosition as position -1.
        boolean isHeader = this.callbacks.isHeaderPosition(holder != null ? holder.getAbsoluteAdapterPosition() : -1);
        if (!isHeader) {
            return;
        }
        outRect.top = this.headerHeight;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(state, "state");
        if (this.header == null) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_session_header, parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "from(parent.context).inf…on_header, parent, false)");
            this.header = new HeaderHolder(inflate);
            layoutHeader(inflate, parent);
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        Number itemCount = adapter == null ? null : Integer.valueOf(adapter.getItemCount());
        if (itemCount != null) {
            int intValue = itemCount.intValue();
            CharSequence charSequence = "";

            // Every position below the item count is visited on each frame. findViewByPosition
            // returns null for positions without a laid-out view, and those are skipped.
            for (int i = 0; i < intValue; i++) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager != null) {
                    View itemView = layoutManager.findViewByPosition(i);
                    if (itemView != null) {
                        CharSequence headerText = this.callbacks.getHeaderText(i);
                        // Draw a header where the title changes or at a marked header position
                        if (!Intrinsics.areEqual(charSequence, headerText) || this.callbacks.isHeaderPosition(i)) {
                            HeaderHolder header2 = this.header;
                            Intrinsics.checkNotNull(header2);
                            header2.titleView.setText(headerText);
                            HeaderHolder header3 = this.header;
                            Intrinsics.checkNotNull(header3);
                            // Re-measured after setText because a new title can change the
                            // header's size.
                            layoutHeader(header3.headerView, parent);
                            HeaderHolder header4 = this.header;
                            Intrinsics.checkNotNull(header4);
                            View headerView = header4.headerView;
                            canvas.save();
                            int top = itemView.getTop();
                            HeaderHolder header5 = this.header;
                            Intrinsics.checkNotNull(header5);
                            // The header sits directly above its item but never above the list's
                            // top edge. With an item top of 120 and a header 48 tall, it is drawn
                            // at 72; with a top of 20, it is pinned at 0.
                            canvas.translate(0.0f, Math.max(0, top - header5.headerView.getHeight()));
                            headerView.draw(canvas);
                            canvas.restore();
                            // Remembering the last drawn title means following items with the same
                            // title get no header unless they are header positions.
                            charSequence = headerText;
                        }
                    }
                }
            }
        }
    }

    public final void layoutHeader(View headerView, View parent) {
        // Width is forced to the RecyclerView's width while height is left unspecified, so the
        // header takes the height its layout asks for.
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        // The scrollbar width serves both as horizontal padding when measuring and as the left
        // offset. For example, with a list 1080 wide, a scrollbar 10 wide and a match-parent
        // header, the header measures 1070 wide and is laid out from x 10 to 1080.
        int paddingRight = parent.getVerticalScrollbarWidth();
        headerView.measure(ViewGroup.getChildMeasureSpec(makeMeasureSpec, paddingRight, headerView.getLayoutParams().width), ViewGroup.getChildMeasureSpec(makeMeasureSpec2, parent.getPaddingTop() + parent.getPaddingBottom(), headerView.getLayoutParams().height));
        headerView.layout(paddingRight, 0, paddingRight + headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
    }
}
