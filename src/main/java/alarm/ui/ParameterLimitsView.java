/*
 * Shows a parameter's high and low limit labels and a glow image whose drawable follows the alarm
 * severity, on top of what BaseAlarmView provides. The constructor looks up both labels in the
 * layout inflated by its Builder, so that layout must contain lblHighLimit and lblLowLimit.
 * setState and applyStateColor recolor these labels along with the base view's own widgets. The
 * limit setters show only the formatted text.
 */
package alarm.ui;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.chart.scale.DisplayMode;
import app.exception.ExceptionData;

import com.dalvono.merlin.consumer.R;

import androidx.core.graphics.ColorUtils;

public class ParameterLimitsView extends BaseAlarmView {

    public final TextView highLimitText, lowLimitText;

    public ParameterLimitsView(Builder<?> builder) {
        super(builder);
        // FIT_XY stretches each glow drawable to the image view's bounds and ignores its aspect
        // ratio.
        glowImage.setScaleType(ImageView.ScaleType.FIT_XY);
        highLimitText = root.findViewById(R.id.lblHighLimit);
        lowLimitText = root.findViewById(R.id.lblLowLimit);
    }

    @Override
    public void setHighLimit(double value, CharSequence formattedValue) {
        // Only the formatted text is shown; the numeric value is not used here or in setLowLimit.
        highLimitText.setText(formattedValue);
    }

    @Override
    public void setLowLimit(double value, CharSequence formattedValue) {
        lowLimitText.setText(formattedValue);
    }

    @Override
    public void setState(DisplayMode state) {
        super.setState(state);
        int color = colorFor(state);
        // Keeps each label's current RGB and takes its alpha from the result of colorFor.
        // setAlphaComponent throws IllegalArgumentException unless that int is within 0..255.
        highLimitText.setTextColor(ColorUtils.setAlphaComponent(highLimitText.getCurrentTextColor(), color));
        lowLimitText.setTextColor(ColorUtils.setAlphaComponent(lowLimitText.getCurrentTextColor(), color));
    }

    @Override
    public void setAlarmState(ExceptionData.Severity severity) {
        super.setAlarmState(severity);
        // Chooses by ordinal: 0 sets resource id 0, 1 and 2 share the yellow glow, and 3 uses the
        // red glow. Any other ordinal leaves the current image unchanged.
        switch (severity.ordinal()) {
            case 0:
                glowImage.setImageResource(0);
                break;
            case 1:
            case 2:
                glowImage.setImageResource(R.drawable.parameter_alarm_backglow_yellow_right_focus);
                break;
            case 3:
                glowImage.setImageResource(R.drawable.parameter_alarm_backglow_red_right_focus);
                break;
        }
    }

    /**
     * Applies the given color to the title, indicator and limit labels, keeping each
     * one's current alpha.
     *
     * @param color ARGB integer color value to apply
     */
    @Override
    public void applyStateColor(int color) {
        titleView.setTextOneColor(ColorUtils.setAlphaComponent(color, Color.alpha(titleView.getTextOneColor())));
        titleView.setTextTwoColor(ColorUtils.setAlphaComponent(color, Color.alpha(titleView.getTextTwoColor())));
        indicator.setColor(ColorUtils.setAlphaComponent(color, Color.alpha(indicator.getColor())));
        highLimitText.setTextColor(ColorUtils.setAlphaComponent(color, Color.alpha(highLimitText.getCurrentTextColor())));
        lowLimitText.setTextColor(ColorUtils.setAlphaComponent(color, Color.alpha(lowLimitText.getCurrentTextColor())));
    }

    public static abstract class Builder<T extends Builder<T>>
            extends BaseAlarmView.Builder<T> {

        public Builder(ViewGroup parentView) {
            // Every view built from this builder inflates the same fixed single-parameter layout.
            super(parentView, R.layout.simple_style_single_parameter_layout_fixed);
        }
    }

    public static class SimpleBuilder extends Builder<SimpleBuilder> {

        public SimpleBuilder(ViewGroup parentView) {
            super(parentView);
        }

        @Override
        public SimpleBuilder build() {
            return this;
        }
    }
}
