/*
 * Builds and positions a labelled numeric readout with a small coloured indicator dot, switching
 * its arrangement between landscape and portrait. initLayout reads the styled attributes, creates
 * the label, the value and the indicator, and adds them as children. onMeasure and onLayout then
 * branch on the current orientation. Landscape stacks the value above a centred label and hides
 * the indicator. Portrait right-aligns the label at the bottom, puts the value to its left at full
 * height, and puts the indicator left of the value.
 */
package com.dalvono.merlin.library.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvono.merlin.library.MerlinApplication;
import com.dalvono.merlin.library.R;

import java.text.NumberFormat;

@SuppressWarnings("unused")
public class TrendParameterView extends ParameterView {

    protected ImageView mParamIndicator;
    /**
     * Horizontal gap in pixels between the indicator and the value, converted from
     * PARAM_INDICATOR_GAP dp in the constructor; at density 2.0 it is 6 px.
     */
    protected final int mParamIndicatorCap;

    public static final String TAG = "TrendParameterView";

    public static final int PARAM_INDICATOR_GAP = 3;

    public TrendParameterView(Context context) {
        this(context, null);
    }

    public TrendParameterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrendParameterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        mParamIndicatorCap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                PARAM_INDICATOR_GAP, dm);
    }

    @Override
    protected void initLayout(Context context, AttributeSet attrs, int defStyle) {
        final MerlinApplication app = (MerlinApplication) context.getApplicationContext();
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Parameter);

        // Attribute indices into R.styleable.Parameter as used here: 0 is the parameter type (-1
        // when absent), 1 is the decimal precision, 2 is the HTML label text and 3 is the optional
        // unit.
        mParamType = ta.getInt(0, -1);

        final int paramPrecision = ta.getInt(1, 0);
        mFormatter = NumberFormat.getNumberInstance();
        // Setting both the minimum and maximum fraction digits fixes the number of decimals shown;
        // with precision 1, the value 98 formats as "98.0" in a locale that uses a dot.
        mFormatter.setMinimumFractionDigits(paramPrecision);
        mFormatter.setMaximumFractionDigits(paramPrecision);

        final Resources res = context.getResources();
        final Configuration config = res.getConfiguration();
        final DisplayMetrics dm = res.getDisplayMetrics();

        mParamIndicator = new ImageView(context);
        // Only types 1 and 2 get an indicator image; any other type leaves the ImageView empty,
        // although it is still added and measured in portrait.
        switch (mParamType) {
            case 1:
                mParamIndicator.setImageResource(R.drawable.dot_spo2);
                break;
            case 2:
                mParamIndicator.setImageResource(R.drawable.dot_pr);
                break;
            default:
                break;
        }

        mTextLabel = new TextView(context);
        mTextLabel.setId(2);
        mTextLabel.setTypeface(app.FRUTIGER_LIGHT);
        mTextLabel.setTextColor(TEXT_LABEL_COLOR);
        // Label size scales with the device's smallest width rather than a fixed size; for
        // example, 360 dp gives 18 dip text.
        mTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                0.05f * config.smallestScreenWidthDp);

        String unit = ta.getString(3);
        // When a unit is present, the label reads unit, then a space, then the HTML-rendered label
        // text; otherwise only the rendered label is shown.
        if (unit != null && unit.length() > 0) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(unit);
            ssb.append(" ");
            ssb.append(Html.fromHtml(ta.getString(2)));
            mTextLabel.setText(ssb);
        } else {
            mTextLabel.setText(Html.fromHtml(ta.getString(2)));
        }
        mTextValue = new NumberView(context);
        mTextValue.setId(1);
        mTextValue.setTypeface(app.FRUTIGER_OTS);
        mTextValue.setColor(TEXT_VALUE_COLOR);
        // Starts with a placeholder string until a real value is set.
        mTextValue.setText(res.getString(R.string.dash_dash));
        // The vertical padding is 2% of the smallest screen width, so 360 dp gives 7.2 dp,
        // truncated to whole pixels after conversion.
        final int textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0.02f * config.smallestScreenWidthDp, dm);
        mTextValue.setPadding(0, textPadding, 0, textPadding);
        ta.recycle();

        // onMeasure and onLayout reach the children through the fields, not by child index, so
        // this add order does not affect placement.
        addView(mTextLabel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mTextValue, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mParamIndicator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int mW = MeasureSpec.getSize(widthMeasureSpec);
        final int mH = MeasureSpec.getSize(heightMeasureSpec);

        final Resources res = getResources();
        final Configuration config = res.getConfiguration();

        // In landscape the indicator is GONE and both texts fill the full width and are centred;
        // the value receives exactly the height left over after the label is measured.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            mParamIndicator.setVisibility(View.GONE);
            mTextValue.setGravity(Gravity.CENTER_HORIZONTAL);
            mTextLabel.setGravity(Gravity.CENTER_HORIZONTAL);

            final int tLWidthSpec = MeasureSpec.makeMeasureSpec(mW, MeasureSpec.EXACTLY);
            final int tLHeightSpec = MeasureSpec.makeMeasureSpec(mH, MeasureSpec.AT_MOST);

            mTextLabel.measure(tLWidthSpec, tLHeightSpec);

            final int tVWidthSpec = MeasureSpec.makeMeasureSpec(mW, MeasureSpec.EXACTLY);
            final int tVHeightSpec
                    = MeasureSpec.makeMeasureSpec(mH - mTextLabel.getMeasuredHeight(), MeasureSpec.EXACTLY);

            mTextValue.measure(tVWidthSpec, tVHeightSpec);

        } else { // ORIENTATION_PORTRAIT
            mParamIndicator.setVisibility(View.VISIBLE);
            mTextValue.setGravity(Gravity.RIGHT);
            mTextLabel.setGravity(Gravity.RIGHT);

            // In portrait the label is measured first, so the value may only use the width the
            // label leaves over; for example, mW 300 and a label width of 80 give the value at
            // most 220.
            final int tLWidthSpec = MeasureSpec.makeMeasureSpec(mW, MeasureSpec.AT_MOST);
            final int tLHeightSpec = MeasureSpec.makeMeasureSpec(mH, MeasureSpec.AT_MOST);
            mTextLabel.measure(tLWidthSpec, tLHeightSpec);

            final int tVWidthSpec
                    = MeasureSpec.makeMeasureSpec(mW - mTextLabel.getMeasuredWidth(), MeasureSpec.AT_MOST);
            final int tVHeightSpec = MeasureSpec.makeMeasureSpec(mH, MeasureSpec.EXACTLY);
            mTextValue.measure(tVWidthSpec, tVHeightSpec);

            // The indicator is forced to a square a quarter of the view height; mH 100 gives
            // 25×25.
            final int pILiSpec = MeasureSpec.makeMeasureSpec(mH / 4, MeasureSpec.EXACTLY);
            final int pILmSpec = MeasureSpec.makeMeasureSpec(mH / 4, MeasureSpec.EXACTLY);
            mParamIndicator.measure(pILiSpec, pILmSpec);
        }

        // The view's own size comes from the parent's specs, not from the children, so the
        // children must fit inside whatever size is given.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final Resources res = getResources();
        final Configuration config = res.getConfiguration();

        final int mW = (r - l);
        final int mH = (b - t);

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The label starts where the value ends, which depends on the value's measured height
            // from onMeasure; the indicator is not laid out here because onMeasure set it to GONE.
            mTextLabel.layout(0, mTextValue.getMeasuredHeight(), mW, mH);
            mTextValue.layout(0, 0, mW, mTextValue.getMeasuredHeight());

        } else { // ORIENTATION_PORTRAIT
            // Label is right adjusted
            final int tLl = mW - mTextLabel.getMeasuredWidth();
            // Value sits left of the label
            final int tVl = tLl - mTextValue.getMeasuredWidth();

            // Layout with Label located in bottom
            mTextLabel.layout(tLl, mH - mTextLabel.getMeasuredHeight(), mW, mH);
            // Example: mW 300, label width 80 and value width 100 put the label at x 220–300 and
            // the value at x 120–220, with the value spanning the full height.
            mTextValue.layout(tVl, 0, tVl + mTextValue.getMeasuredWidth(), mH);

            // Layout level indicator, left of the value with a gap, vertically centered
            final int pill = (mH - mParamIndicator.getMeasuredHeight()) / 2;
            // With tVl 120, a 6 px gap and a 25 px indicator in a 100 px-tall view, the indicator
            // occupies x 89–114 and y 37–62.
            mParamIndicator.layout(
                    tVl - mParamIndicatorCap - mParamIndicator.getMeasuredWidth(),
                    pill, tVl - mParamIndicatorCap, pill + mParamIndicator.getMeasuredHeight());
        }
    }

    @Override
    protected void updateView() {
        super.updateView();
        // A new value can change the value's measured width, and in portrait that width decides
        // where the value and indicator sit, so a fresh layout pass is requested rather than only
        // a redraw.
        requestLayout();
        mParamIndicator.invalidate();
    }
}
