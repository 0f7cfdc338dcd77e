/*
 * A text view that shows two text pieces as one styled string, each with its own foreground color.
 * The separator between them is a space or a newline, and a size ratio shrinks whichever piece is
 * meant to be smaller. The constructor reads resource defaults, overrides them with XML
 * attributes, then builds the text. Every setter stores its value and calls applySpans, which
 * rebuilds the whole displayed text from the stored fields.
 */
package com.dalvono.android.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalvono.merlin.consumer.R;



/**
 * A widget that can display two different pieces of text, each with its own color.
 */
public class MultiStyleTextView extends AppCompatTextView {

    /**
     * Stored as textOneSize / textTwoSize; a value of 1 leaves both pieces at the view's own text
     * size.
     */
    public float sizeRatio;
    /**
     * Chooses the separator applySpans places between the pieces: a space when true, a newline
     * when false.
     */
    public boolean sameLine;

    public CharSequence textOne;
    public CharSequence textTwo;
    @ColorInt
    public int textOneColor;
    @ColorInt
    public int textTwoColor;

    public MultiStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources res = getResources();
        TypedValue val = new TypedValue();
        // The dimension value is read as a raw float through TypedValue, with references resolved,
        // instead of being converted to pixels.
        res.getValue(R.dimen.default_multi_style_text_view_size_ratio, val, true);
        float defaultSizeRatio = val.getFloat();
        boolean defaultSameLine = res.getBoolean(R.bool.default_multi_style_text_view_is_on_same_line);
        int defaultTextOneColor = androidx.core.content.ContextCompat.getColor(context, R.color.default_multi_style_text_view_text_one_color);
        int defaultTextTwoColor = androidx.core.content.ContextCompat.getColor(context, R.color.default_multi_style_text_view_text_two_color);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStyleTextView, 0, 0);
        sameLine = a.getBoolean(R.styleable.MultiStyleTextView_mstIsOnSameLine, defaultSameLine);
        sizeRatio = a.getFloat(R.styleable.MultiStyleTextView_mstSizeRatio, defaultSizeRatio);
        textOne = a.getString(R.styleable.MultiStyleTextView_mstTextOne);
        textTwo = a.getString(R.styleable.MultiStyleTextView_mstTextTwo);
        textOneColor = a.getColor(R.styleable.MultiStyleTextView_mstTextOneColor, defaultTextOneColor);
        textTwoColor = a.getColor(R.styleable.MultiStyleTextView_mstTextTwoColor, defaultTextTwoColor);
        a.recycle();

        applySpans();
    }

    /**
     * Rebuilds the text only from the fields, so it must run after any field changes. If both
     * pieces are non-empty it builds "one", separator, "two" and colors each part. If only one is
     * non-empty, that piece alone is shown in its color, with no size span. If both are empty,
     * setText is not called and the view keeps whatever it showed before.
     */
    public final void applySpans() {
        boolean isTextOneEmpty = TextUtils.isEmpty(textOne);
        boolean isTextTwoEmpty = TextUtils.isEmpty(textTwo);
        if (!isTextOneEmpty && !isTextTwoEmpty) {
            float textOneRelativeSizeReduction = 1.0f;
            float textTwoRelativeSizeReduction = 1.0f;
            boolean sizeTextOne = false;
            boolean sizeTextTwo = false;
            // Only the smaller piece gets a RelativeSizeSpan. A ratio of 2 draws text two at 0.5
            // of the base size, and a ratio of 0.5 draws text one at 0.5.
            if (sizeRatio > 1.0f) {  // text one is bigger than text two
                sizeTextTwo = true;
                textTwoRelativeSizeReduction = 1 / sizeRatio;
            } else if (sizeRatio < 1.0f) {  // text two is bigger than text one
                sizeTextOne = true;
                textOneRelativeSizeReduction = sizeRatio;
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder(textOne);
            ssb.setSpan(new ForegroundColorSpan(textOneColor), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (sizeTextOne)
                ssb.setSpan(new RelativeSizeSpan(textOneRelativeSizeReduction), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The separator gets no span of its own; the text-one spans are exclusive at their
            // end, so they do not grow over it.
            ssb.append(sameLine ? ' ' : '\n');
            ssb.append(textTwo);
            // Text two's range is counted back from the end, so it covers only the appended piece
            // and excludes the separator.
            ssb.setSpan(new ForegroundColorSpan(textTwoColor), ssb.length() - textTwo.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (sizeTextTwo)
                ssb.setSpan(new RelativeSizeSpan(textTwoRelativeSizeReduction), ssb.length() - textTwo.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(ssb, BufferType.SPANNABLE);
        } else {
            if (!isTextOneEmpty) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(textOne);
                ssb.setSpan(new ForegroundColorSpan(textOneColor), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(ssb, BufferType.SPANNABLE);
            } else if (!isTextTwoEmpty) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(textTwo);
                ssb.setSpan(new ForegroundColorSpan(textTwoColor), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(ssb, BufferType.SPANNABLE);
            }
        }
    }

    public CharSequence getTextOne() {
        return textOne;
    }

    public int getTextOneColor() {
        return textOneColor;
    }

    public CharSequence getTextTwo() {
        return textTwo;
    }

    public int getTextTwoColor() {
        return textTwoColor;
    }

    /**
     * Like the color and ratio setters, this rebuilds only when the value changes. setTextOne and
     * setTextTwo always rebuild.
     */
    public void setIsOnSameLine(boolean isOnSameLine) {
        if (sameLine != isOnSameLine) {
            sameLine = isOnSameLine;
            applySpans();
        }
    }

    /**
     * Ratio between the two texts, defined as textOneSize / textTwoSize.
     */
    public void setSizeRatio(float sizeRatio) {
        // The exact float comparison means any change, however small, triggers a rebuild.
        if (this.sizeRatio != sizeRatio) {
            this.sizeRatio = sizeRatio;
            applySpans();
        }
    }

    public void setTextOne(CharSequence textOne) {
        this.textOne = textOne;
        applySpans();
    }

    public void setTextOneColor(@ColorInt int textOneColor) {
        if (this.textOneColor != textOneColor) {
            this.textOneColor = textOneColor;
            applySpans();
        }
    }

    public void setTextTwo(CharSequence textTwo) {
        this.textTwo = textTwo;
        applySpans();
    }

    public void setTextTwoColor(@ColorInt int textTwoColor) {
        if (this.textTwoColor != textTwoColor) {
            this.textTwoColor = textTwoColor;
            applySpans();
        }
    }
}
