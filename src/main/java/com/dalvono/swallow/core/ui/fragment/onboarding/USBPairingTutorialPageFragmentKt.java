/*
 * Builds USB pairing tutorial page fragments and passes the page, a size flag and the module to
 * each one through its arguments.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import androidx.core.os.BundleKt;

import com.dalvono.swallow.core.models.USBPairingTutorialPage;
import com.dalvono.swallow.core.models.communication.ModuleID;

import kotlin.Pair;

public final class USBPairingTutorialPageFragmentKt {
    private static final String ARG_PAGE = "page";
    private static final String ARG_LARGE = "large";

    /**
     * bundleOf picks the put method from each value's runtime type, so page and moduleID must be
     * Parcelable or Serializable, otherwise it throws IllegalArgumentException. The "ModuleID" key
     * matches the one SearchingForUSBDialog reads.
     */
    public static final USBPairingTutorialPageFragment makePage(
            USBPairingTutorialPage page,
            boolean large,
            ModuleID moduleID
    ) {
        USBPairingTutorialPageFragment fragment = new USBPairingTutorialPageFragment();
        fragment.setArguments(BundleKt.bundleOf(
                new Pair<>(ARG_PAGE, page),
                new Pair<>(ARG_LARGE, large),
                new Pair<>("ModuleID", moduleID)
        ));

        return fragment;
    }
}
