/*
 * Gives a FragmentPagerAdapter one fragment per USBPairingTutorialPage constant, in enum order.
 * The size flag and module ID given at construction are passed unchanged to makePage for every
 * page, so all pages share them.
 */
package com.dalvono.swallow.core.models;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalvono.swallow.core.models.communication.ModuleID;
import com.dalvono.swallow.core.ui.fragment.onboarding.USBPairingTutorialPageFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.USBPairingTutorialPageFragmentKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class USBPairingTutorialPageAdapter extends FragmentPagerAdapter {
    private final boolean large;
    private final ModuleID moduleID;
    /**
     * Holds the enum constants, taken once at construction. getCount and getPage index into this
     * array, so position must run from 0 to length minus 1, or getPage throws
     * ArrayIndexOutOfBoundsException.
     */
    private final USBPairingTutorialPage[] pages;

    @Override
    public int getCount() {
        return this.pages.length;
    }

    public USBPairingTutorialPageAdapter(FragmentManager fragmentManager, boolean large, ModuleID moduleID) {
        super(fragmentManager);
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        this.large = large;
        this.moduleID = moduleID;
        this.pages = USBPairingTutorialPage.values();
    }

    public final USBPairingTutorialPage getPage(int position) {
        return this.pages[position];
    }

    @Override
    public USBPairingTutorialPageFragment getItem(int position) {
        return USBPairingTutorialPageFragmentKt.makePage(getPage(position), this.large, this.moduleID);
    }

    /**
     * Bit 2 of mask replaces large with true. The other arguments pass through unchanged.
     */
    public USBPairingTutorialPageAdapter(FragmentManager fragmentManager, boolean large, ModuleID moduleID, int mask, DefaultConstructorMarker marker) {
        this(fragmentManager, (mask & 2) != 0 ? true : large, moduleID);
    }
}
