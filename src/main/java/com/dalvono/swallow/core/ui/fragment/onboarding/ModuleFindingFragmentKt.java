/*
 * Holds one private string constant and no methods.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

public final class ModuleFindingFragmentKt {
    private static final String TAG_CANCEL_CONFIRM = "confirm_cancel";
}
