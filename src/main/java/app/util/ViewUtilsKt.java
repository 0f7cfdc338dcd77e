/*
 * Small View helpers for accessibility text and visibility; setVisible(false) uses GONE, so the
 * view also gives up its layout space.
 */
package app.util;

import android.view.View;

public class ViewUtilsKt {

    /**
     * Marks the view as important for accessibility, so services report it and read the given
     * content description.
     */
    public static void setAccessibilityLabel(View view, String str) {
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        view.setContentDescription(str);
    }

    /** The view's state for accessibility services (androidx ViewCompat). */
    public static void setStateDescription(View view, String str) {
        androidx.core.view.ViewCompat.setStateDescription(view, str);
    }

    public static void setVisible(View view, boolean z) {
        view.setVisibility(z ? View.VISIBLE : View.GONE);
    }
}
