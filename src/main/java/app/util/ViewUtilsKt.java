package app.util;

import android.view.View;

public class ViewUtilsKt {

    public static void setAccessibilityLabel(View view, String str) {
        // 1 is IMPORTANT_FOR_ACCESSIBILITY_YES.
        view.setImportantForAccessibility(1);
        view.setContentDescription(str);
    }

    /** The view's state for accessibility services (androidx ViewCompat). */
    public static void setStateDescription(View view, String str) {
        androidx.core.view.ViewCompat.setStateDescription(view, str);
    }

    public static void setVisible(View view, boolean z) {
        // 0 is VISIBLE and 8 is GONE.
        view.setVisibility(z ? 0 : 8);
    }
}
