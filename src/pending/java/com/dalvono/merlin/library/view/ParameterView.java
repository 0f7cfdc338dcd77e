/*
 * Shows one numeric reading as a fixed-width label column (name, plus an optional unit on a second
 * line) beside a NumberView that fills the rest of the view. Readings arrive through newValue,
 * which stores value, confidence and exception bits under the object lock and, only when one of
 * them changed, posts updateView to a static Handler shared by every instance. updateView then
 * dims the number, or swaps it for the dash_dash string, according to the exception bits, and
 * otherwise formats it with mFormatter. The constructor calls reset before initLayout creates the
 * children, which relies on reset only posting the update rather than running it.
 */
package com.dalvono.merlin.library.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvono.harrier.library.classes.IProtocol;
import com.dalvono.merlin.library.MerlinApplication;
import com.dalvono.merlin.library.R;
import com.dalvono.merlin.library.opengl.Parameter;

import java.text.NumberFormat;

public class ParameterView extends ViewGroup implements IProtocol.NewValueListener {

    /**
     * Margin in dp, converted to pixels once in the constructor and applied on every side of both
     * children.
     */
    protected static final int SIDE_MARGIN = 10;

    public static final String TAG = "ParameterView";

    /**
     * Side margin in pixels; at a density of 2.0 the 10 dp margin becomes 20 px.
     */
    protected final int mSideMargin;
    /**
     * Pixel width of the text "SpO2" in the label font and size, used as the exact width of the
     * label column in onMeasure.
     */
    protected final int mFormat;
    protected final static int TEXT_VALUE_COLOR = Color.parseColor("#ffffff");
    protected final static int TEXT_LABEL_COLOR = Color.parseColor("#ffffff");

    protected final static int TEXT_VALUE_ID = 1;
    protected final static int TEXT_LABEL_ID = 2;

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // Text
    protected NumberView mTextValue = null;
    protected TextView mTextLabel = null;
    protected NumberFormat mFormatter;
    public int mParamType;

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // Data
    protected float mValue, mConfidence;
    protected short mException;

    public ParameterView(Context context) {
        this(context, null);
    }

    public ParameterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParameterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setClipChildren(false);
        setClipToPadding(false);

        MerlinApplication application = (MerlinApplication) context.getApplicationContext();

        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();

        mSideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SIDE_MARGIN, dm);

        Paint paint = new Paint();
        paint.setTypeface(application.FRUTIGER_LIGHT);
        // Same size as the label text set in initLayout (5% of the smallest screen width, e.g. 360
        // dp gives 18 dp), so the measured width matches what the label draws.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.05f * config.smallestScreenWidthDp, dm));
        mFormat = (int) paint.measureText("SpO2");

        reset();
        initLayout(context, attrs, defStyle);
    }

    protected void initLayout(Context context, AttributeSet attrs, int defStyle) {
        MerlinApplication application = (MerlinApplication) context.getApplicationContext();
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.Parameter);

        // Styleable indexes: 0 is the parameter type (default -1), 1 the precision, 2 the HTML
        // label and 3 the optional unit.
        mParamType = attributes.getInt(0, -1);
        int precision = attributes.getInt(1, 0);

        // Fixed fraction digits from the precision attribute, e.g. precision 1 formats 97 as
        // "97.0"; the default locale decides separators.
        mFormatter = NumberFormat.getNumberInstance();
        mFormatter.setMinimumFractionDigits(precision);
        mFormatter.setMaximumFractionDigits(precision);

        Resources res = context.getResources();
        Configuration config = res.getConfiguration();

        mTextLabel = new TextView(context);
        mTextLabel.setId(TEXT_LABEL_ID);
        mTextLabel.setTypeface(application.FRUTIGER_LIGHT);
        mTextLabel.setTextColor(TEXT_LABEL_COLOR);
        mTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 0.05f * config.smallestScreenWidthDp);
        String unit = attributes.getString(3);
        // With a unit the label becomes two lines, the HTML label and then the unit; without one,
        // only the label is shown.
        if (unit != null && unit.length() > 0) {
            // label on the first line, unit on the second
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(Html.fromHtml(attributes.getString(2)));
            ssb.append("\n");
            ssb.append(unit);
            mTextLabel.setText(ssb);
        } else {
            mTextLabel.setText(Html.fromHtml(attributes.getString(2)));
        }

        mTextValue = new NumberView(context);
        mTextValue.setId(TEXT_VALUE_ID);
        mTextValue.setTypeface(application.FRUTIGER_OTS);
        mTextValue.setColor(TEXT_VALUE_COLOR);
        // Dashes are shown until the first update sets a number.
        mTextValue.setText(res.getString(R.string.dash_dash));

        // The TypedArray is read for the last time above, so it is recycled before the children
        // are added.
        attributes.recycle();
        addView(mTextValue, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mTextLabel, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // Getters
    public float getValue() {
        return mValue;
    }

    public float getConfidence() {
        return mConfidence;
    }

    public short getException() {
        return mException;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // View Updating
    protected synchronized void updateView() {
        // dim the value while either of these exception bits is set
        if ((mException & 0x10) == 0x10 || (mException & 1) == 1) {
            mTextValue.setAlpha(0.5f);
        } else {
            mTextValue.setAlpha(1f);
        }

        // Bit 4 replaces the number with dashes; reset sets exactly this bit, so a fresh or reset
        // view shows dashes instead of 0.
        if ((mException & 4) == 4) {
            mTextValue.setText(getResources().getString(R.string.dash_dash));
            requestLayout();
        } else {
            // Type 4 picks its digits from the magnitude and overwrites the precision set in
            // initLayout: 0.53 gives "0.53", 5.27 gives "5.3", 12.4 gives "12".
            if (mParamType == 4) {
                if (1f > mValue) {
                    mFormatter.setMinimumFractionDigits(2);
                    mFormatter.setMaximumFractionDigits(2);
                } else if (10f > mValue) {
                    mFormatter.setMinimumFractionDigits(1);
                    mFormatter.setMaximumFractionDigits(1);
                } else {
                    mFormatter.setMinimumFractionDigits(0);
                    mFormatter.setMaximumFractionDigits(0);
                }
                mTextValue.setText(mFormatter.format(mValue));
            } else {
                mTextValue.setText(mFormatter.format(mValue));
            }
            // Both branches request a layout because the new text can change the NumberView's
            // content.
            requestLayout();
        }
    }

    /**
     * Static, so every ParameterView posts to the looper of the thread that first loaded this
     * class.
     */
    static final Handler mHandler = new Handler();
    /**
     * Lets newValue and reset run on any thread while updateView touches the views only through
     * the Handler.
     */
    public void postUpdateView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // NewValueListener
    @Override
    public synchronized void newValue(long ts, Parameter param) {
        // Posts only when something changed, so repeated identical readings cause no redraw.
        if (param.value != mValue || mConfidence != param.confidence || mException != param.exception) {
            mValue = param.value;
            mConfidence = param.confidence;
            mException = param.exception;
            postUpdateView();
        }
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // Reset
    @Override
    public synchronized void reset() {
        // Clears the reading and sets exception bit 4, which updateView turns into dashes.
        mValue = 0;
        mConfidence = 0;
        mException = 4;
        postUpdateView();
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // Sizing/Layout
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The label is measured first at exactly mFormat wide, and the value gets the remaining
        // width minus two margins; e.g. w=400, mFormat=60, margin 20 gives 400-60-40=300 px, and h
        // minus 40 px in height.
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);

        mTextLabel.setGravity(Gravity.LEFT);
        mTextValue.setGravity(Gravity.CENTER_HORIZONTAL);

        int childWidthMeasureSpec, childHeightMeasureSpec;

        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mFormat, MeasureSpec.EXACTLY);
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
        mTextLabel.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(w - mTextLabel.getMeasuredWidth() - (mSideMargin * 2), MeasureSpec.EXACTLY);
        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(h - (mSideMargin * 2), MeasureSpec.EXACTLY);
        mTextValue.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        // Sets this view's own size from the incoming specs; the children were measured above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;

        // Label sits at the left inside the margin, and the value starts one margin after the
        // label and reaches to the right margin, both spanning the height minus top and bottom
        // margins.
        mTextLabel.layout(mSideMargin, mSideMargin, mSideMargin + mTextLabel.getMeasuredWidth(), h - mSideMargin);
        mTextValue.layout(mSideMargin + mTextLabel.getMeasuredWidth() + mSideMargin, mSideMargin, w - mSideMargin, h - mSideMargin);
    }

}
