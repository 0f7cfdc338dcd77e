/*
 * RecyclerView holder for a measurement-setting row. It looks up the row's title TextView once,
 * when the holder is built, so binding does not search the view again.
 */
package app.navigation;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.dalvono.merlin.consumer.R;

public final class SettingViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;

    public SettingViewHolder(final View view) {
        super(view);
        final View viewFromView = view.findViewById(R.id.title);
        // The layout must contain a view with id title. If it is absent the check throws, and a
        // view that is not a TextView fails the cast.
        Intrinsics.checkNotNullExpressionValue(viewFromView, "itemView.findViewById(R.id.title)");
        this.titleView = (TextView) viewFromView;
    }
}
