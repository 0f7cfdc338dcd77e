/*
 * Holds USB finding constants: a default manufacturer name and the tag for the search progress
 * dialog.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

public final class USBFindingFragmentKt {
    public static final String DEFAULT_MANUFACTURER_NAME = "ACME";

    private static final String TAG_SEARCH_PROGRESS_DIALOG = "searching_dialog";
}
