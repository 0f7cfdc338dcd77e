/*
 * RecyclerView adapter with one row per SettingType constant, in declaration order. Each row shows
 * the setting's title and gets a click listener built from this adapter, the row's setting and
 * type 1. The SettingSelectionListener given at construction is kept in a field.
 */
package app.navigation;

import app.sessionlist.TagRowClickListener;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.dalvono.merlin.consumer.R;

public final class MeasurementSettingAdapter extends RecyclerView.Adapter {
    public final SettingSelectionListener listener;
    public final LayoutInflater layoutInflater;
    public final SettingType[] settings;

    public MeasurementSettingAdapter(final Context context, final SettingSelectionListener listener) {
        this.listener = listener;
        this.layoutInflater = LayoutInflater.from(context);
        // values() follows declaration order, so the rows are Threshold, Trend and Visibility and
        // getItemCount returns three.
        this.settings = SettingType.values();
    }

    @Override
    public int getItemCount() {
        return this.settings.length;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int index) {
        final SettingViewHolder settingViewHolder = (SettingViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(settingViewHolder, "holder");
        final SettingType settingType = this.settings[index];
        settingViewHolder.titleView.setText(settingType.titleRes);
        // A new listener is set on every bind, so a recycled row never keeps the setting of its
        // previous position.
        settingViewHolder.itemView.setOnClickListener(new TagRowClickListener(this, settingType, 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int n) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because the RecyclerView adds the row itself, while the parent
        // still supplies the row's layout params.
        final View inflate = this.layoutInflater.inflate(R.layout.list_item_measurement_setting, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "layoutInflater.inflate(R\u2026t_setting, parent, false)");
        return new SettingViewHolder(inflate);
    }
}
