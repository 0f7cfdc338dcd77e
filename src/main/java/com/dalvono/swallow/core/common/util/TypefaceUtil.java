/*
 * Applies a typeface looked up in TypefaceCache by a string alias to a view, picking one of four
 * supported view types by its runtime class. The alias constants are the keys callers pass to
 * setTypeface, and INSTANCE is the only instance because the constructor is private.
 */
package com.dalvono.swallow.core.common.util;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import app.util.TypefaceCache;
import app.gauge.GaugeView;
import kotlin.Unit;

public final class TypefaceUtil {

    public static final TypefaceUtil INSTANCE = new TypefaceUtil();

    public static final String NUNITO_BOLD = "nunito_bold";
    public static final String NUNITO_EXTRALIGHT = "nunito_extraLight";
    public static final String NUNITO_ITALIC = "nunito_italic";
    public static final String NUNITO_REGULAR = "nunito_regular";
    public static final String NUNITO_SEMI_BOLD = "nunito_semi_bold";
    public static final String AVRILE_SANS_BOLD = "avrile_sans_bold";
    public static final String AVRILE_SANS_SEMI_BOLD = "avrile_sans_semi_bold";

    private TypefaceUtil() { }

    /**
     * Returns null and leaves the view untouched when TypefaceCache has no typeface for the alias.
     * Otherwise it returns Unit.INSTANCE.
     */
    public final Unit setTypeface(View view, String alias) {
        Typeface typeface;

        // The lookup comes before any type check, so an unknown alias returns null even for an
        // unsupported view.
        typeface = TypefaceCache.getTypeface(alias);

        if (typeface != null) {
            // Checks run in order, so a view that matches several of the types takes the first
            // matching branch.
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);

            } else if (view instanceof Switch) {
                ((Switch) view).setSwitchTypeface(typeface);
            } else if (view instanceof GaugeView) {
                ((GaugeView) view).setTypeface(typeface);
            } else if (view instanceof TextInputLayout) {
                ((TextInputLayout) view).setTypeface(typeface);
            } else {
                // A null view with a cached typeface also lands here and fails in getClass with a
                // NullPointerException.
                throw new IllegalArgumentException("Cannot handle views of type " + view.getClass().getSimpleName());
            }

            return Unit.INSTANCE;
        }

        return null;
    }
}
