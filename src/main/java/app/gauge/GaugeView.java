/*
 * Draws one line of text inside a custom view, cut with a trailing ellipsis to the view's measured
 * width and placed at one of nine anchor points. Text, color and gravity come from XML attributes
 * in the constructor or from setters. Each setter recomputes ellipsizedText and asks invalidator
 * for a redraw; setText and setColor also rebuild the accessibility description. onDraw reads only
 * ellipsizedText, gravity and paint, so any change that affects width or font must first go
 * through updateEllipsis, as onSizeChanged and onConfigurationChanged do. The static Gson instance
 * is shared and gives ContentDescription its string form.
 */
package app.gauge;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalvono.merlin.consumer.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Locale;

import app.log.LogFormatter;

import org.slf4j.LoggerFactory;


import app.util.Debouncer;

public abstract class GaugeView extends View {
    public static final Gson OPTIONS;

    static {
        Locale locale = LogFormatter.locale;
        LoggerFactory.getLogger("Gauge");
        GsonBuilder builder = new GsonBuilder();
        // Lets Gson write NaN and infinite float or double values instead of rejecting them with
        // an exception.
        builder.serializeSpecialFloatingPointValues();
        OPTIONS = builder.create();
    }

    /**
     * Null when the gravity attribute holds an int with no matching Gravity code, because byValue
     * then has no entry.
     */
    public GaugeView.Gravity gravity;
    public TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Debouncer invalidator = new Debouncer(this);
    public Rect textBounds = new Rect();
    public String text;
    /**
     * Null whenever text is null or empty, and onDraw then draws nothing; otherwise holds the text
     * cut to the measured width.
     */
    public String ellipsizedText;

    public GaugeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final int defColor = ContextCompat.getColor(context, android.R.color.black);

        // The text attribute is read and ellipsized before the view is measured, so
        // getMeasuredWidth is still 0; onSizeChanged recomputes ellipsizedText once a width is
        // known. The description built by that setText call also sees the paint's initial color,
        // because the color attribute is applied only afterwards.
        TypedArray a = context
                .obtainStyledAttributes(attrs, R.styleable.NumberGaugeView, 0, 0);
        // attribute indices: 0 = color, 1 = gravity, 2 = text
        setText(a.getString(2));
        paint.setColor(a.getColor(0, defColor));
        // CENTER's code 7 is the default when the attribute is absent; any value outside 0..8
        // makes byValue.get return null.
        final int gravityVal = a.getInt(1, Gravity.CENTER.value);
        gravity = Gravity.byValue.get(gravityVal);
        // recycle hands the TypedArray back to the framework, so a must not be read after this.
        a.recycle();
    }

    /**
     * Picks the paint alignment that matches the x that onDraw passes: RIGHT with x = width, LEFT
     * with x = 0, and CENTER with x = width / 2 for TOP_CENTER, CENTER and BOTTOM_CENTER.
     */
    public static Paint.Align alignFor(final Gravity gravity) {
        switch (gravity) {
            case TOP_RIGHT:
            case BOTTOM_RIGHT:
            case CENTER_RIGHT:
                return Paint.Align.RIGHT;
            case TOP_LEFT:
            case BOTTOM_LEFT:
            case CENTER_LEFT:
                return Paint.Align.LEFT;
            default:
                return Paint.Align.CENTER;
        }
    }

    public int getColor() {
        return paint.getColor();
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        updateEllipsis();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (ellipsizedText == null) return;

        // Bounds are measured on the already trimmed string on every frame; top is negative for
        // glyphs above the baseline, and the y formulas below rely on that.
        paint.getTextBounds(ellipsizedText, 0, ellipsizedText.length(), textBounds);
        final int w = getWidth();
        final int h = getHeight();
        // We have the text size & the view size so that we can align the text inside the view
        paint.setTextAlign(alignFor(gravity));
        switch (gravity) {
            case CENTER:
                // The baseline puts the middle of the glyph box at h / 2: with h = 100, top = -30
                // and height 40, y = 50 + 30 - 20 = 60, so the box spans 30..70.
                canvas.drawText(ellipsizedText, w / 2f, h / 2f - textBounds.top - textBounds.height() / 2f, paint);
                break;
            case CENTER_LEFT:
                canvas.drawText(ellipsizedText, 0, h / 2f - textBounds.top - textBounds.height() / 2f, paint);
                break;
            case CENTER_RIGHT:
                canvas.drawText(ellipsizedText, w, h / 2f - textBounds.top - textBounds.height() / 2f, paint);
                break;
            case TOP_CENTER:
                // A baseline at -top puts the top edge of the glyph box at 0; with top = -30 the
                // baseline is 30.
                canvas.drawText(ellipsizedText, w / 2f, -textBounds.top, paint);
                break;
            case TOP_LEFT:
                canvas.drawText(ellipsizedText, 0, -textBounds.top, paint);
                break;
            case TOP_RIGHT:
                canvas.drawText(ellipsizedText, w, -textBounds.top, paint);
                break;
            case BOTTOM_LEFT:
                // A baseline at h - (height + top) puts the bottom edge of the box at h: with h =
                // 100, top = -30 and height 40 the baseline is 90 and the box ends at 100.
                canvas.drawText(ellipsizedText, 0, h - (textBounds.height() + textBounds.top), paint);
                break;
            case BOTTOM_CENTER:
                canvas.drawText(ellipsizedText, w / 2f, h - (textBounds.height() + textBounds.top), paint);
                break;
            case BOTTOM_RIGHT:
                canvas.drawText(ellipsizedText, w, h - (textBounds.height() + textBounds.top), paint);
                break;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The width is known only from here on, so the ellipsis is recomputed after the superclass
        // records the new size.
        updateEllipsis();
    }

    public void setColor(final int color) {
        paint.setColor(color);
        updateEllipsis();
        // The description includes the hex color, so it is rebuilt whenever the color changes.
        updateContentDescription();
        invalidator.schedule();
    }

    public void setGravity(final GaugeView.Gravity gravity) {
        this.gravity = gravity;
        paint.setTextAlign(alignFor(gravity));
        updateEllipsis();
        invalidator.schedule();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        updateEllipsis();
        invalidator.schedule();
    }

    public void setText(CharSequence text) {
        // A null CharSequence throws here at toString; to clear the text, use the String overload,
        // which treats null like empty.
        setText(text.toString());
    }

    public void setText(final String text) {
        this.text = text;
        updateEllipsis();
        updateContentDescription();
        invalidator.schedule();
    }

    /**
     * TextUtils.ellipsize keeps the full text when it fits the width; otherwise it cuts the end
     * and appends an ellipsis.
     */
    public final void updateEllipsis() {
        if (TextUtils.isEmpty(text)) ellipsizedText = null;
        else ellipsizedText = TextUtils
                .ellipsize(
                        text,
                        paint,
                        getMeasuredWidth(),
                        TextUtils.TruncateAt.END)
                .toString()

        ;
    }

    public final void updateContentDescription() {
        // toHexString drops leading zeros, so 0xFF000000 gives FF000000 but 0x00FF0000 gives
        // FF0000.
        final String color = Integer.toHexString(paint.getColor()).toUpperCase();
        final ContentDescription description = new ContentDescription(
                text,
                ellipsizedText,
                color
        );
        // The view is excluded from accessibility even though its description is kept current.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        setContentDescription(description.toString());
    }

    public static class ContentDescription {
        public ContentDescription(
                final String text,
                final String ellipsizedText,
                final String color) {
        }

        @Override
        public String toString() {
            // Serialized through the shared OPTIONS instance.
            return GaugeView.OPTIONS.toJson(ContentDescription.this);
        }
    }

    public enum Gravity {
        TOP_LEFT(0),
        TOP_CENTER(1),
        TOP_RIGHT(2),
        BOTTOM_LEFT(3),
        BOTTOM_CENTER(4),
        BOTTOM_RIGHT(5),
        CENTER_LEFT(6),
        CENTER(7),
        CENTER_RIGHT(8),
        ;

        /**
         * Maps each integer attribute code back to its constant; it is filled once while the enum
         * initializes.
         */
        public static final SparseArray<Gravity> byValue = new SparseArray<>();

        static {
            for (final Gravity gravity : values()) byValue.put(gravity.value, gravity);
        }

        /**
         * Code read from the gravity attribute in the GaugeView constructor and looked up through
         * byValue, so changing a number breaks layouts that use the old code.
         */
        public final int value;

        Gravity(final int value) {this.value = value;}
    }

}
