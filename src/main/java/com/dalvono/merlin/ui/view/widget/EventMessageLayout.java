/*
 * Shows one event's message in an inflated metric-labels binding: the subtitle holds the event's
 * title string, the title slot is cleared and the status takes the stored color value. Setting the
 * event or the color stores it and redraws at once through refreshText, which is the only place
 * that writes to the binding.
 */
package com.dalvono.merlin.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding.MetricLabelsBinding;
import app.binding.adapters.ExceptionResourceMapper;
import app.events.EventId;
import app.events.MerlinEvent;

import com.dalvono.merlin.consumer.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class EventMessageLayout extends ConstraintLayout {
    /**
     * Assigned once in the constructor before the first refreshText; each refresh throws an
     * uninitialized-property error if it is null.
     */
    public MetricLabelsBinding binding;
    public MerlinEvent merlinEvent;
    /**
     * Color resource id handed to the binding's status. The constructor's first refresh runs while
     * this is still 0, and the later assignment of colorPrimary does not refresh, so the binding
     * gets that color only on the next refresh.
     */
    public int textColor;

    public EventMessageLayout(Context aContext, AttributeSet attributeSet) {
        super(aContext, attributeSet, 0);
        Intrinsics.checkNotNullParameter(aContext, "context");
        new LinkedHashMap();
        MetricLabelsBinding inflate = MetricLabelsBinding.inflate(LayoutInflater.from(getContext()), this, true);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.from(context), this, true)");
        this.binding = inflate;
        refreshText();
        this.textColor = R.color.colorPrimary;
    }

    public final MerlinEvent getMerlinEvent() {
        return this.merlinEvent;
    }

    public final int getTextColor() {
        return this.textColor;
    }

    /**
     * With no event the subtitle becomes empty. Otherwise it is the event's mapped title string,
     * extended for defective-sensor events with nothing inserted between the parts: title "Sensor
     * fault" and info " 3" give "Sensor fault 3".
     */
    public final void refreshText() {
        MetricLabelsBinding subtitleBinding = this.binding;
        if (subtitleBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        MerlinEvent merlinEvent = this.merlinEvent;
        String displayText = "";
        if (merlinEvent != null) {
            String title = getContext().getString(ExceptionResourceMapper.resourceForEvent(merlinEvent).titleRes);
            Intrinsics.checkNotNullExpressionValue(title, "context.getString(it.titleResId())");
            EventId eventId = merlinEvent.getMerlinEventID();
            // Defective sensor events carry extra sensor details that are appended to the title
            if (eventId == EventId.DEFECTIVE_SENSOR || eventId == EventId.DEFECTIVE_SENSOR_BOARD_FAILURE) {
                String sensorInfo = merlinEvent.getDefectiveSensorInfo();
                if (sensorInfo != null) {
                    title = title + sensorInfo;
                }
            }
            if (title != null) {
                displayText = title;
            }
        }
        subtitleBinding.setSubtitleText(displayText);
        MetricLabelsBinding titleBinding = this.binding;
        if (titleBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The title slot is always cleared, so only the subtitle carries text.
        titleBinding.setTitleText("");
        MetricLabelsBinding statusBinding = this.binding;
        if (statusBinding != null) {
            statusBinding.setStatus(this.textColor);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    public final void setMerlinEvent(MerlinEvent merlinEvent) {
        this.merlinEvent = merlinEvent;
        refreshText();
    }

    public final void setTextColor(int textColor) {
        this.textColor = textColor;
        refreshText();
    }
}
