/*
 * Sends keyboard editor actions to one of two onboarding fragments, chosen by the selector given
 * at construction, and returns that fragment's boolean as the handled flag.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import android.view.KeyEvent;
import android.widget.TextView;

import com.dalvono.swallow.core.ui.fragment.base.BaseFragmentNew;

public final class ManualEntryEditorActionListener implements TextView.OnEditorActionListener {
    public final int selector;
    /**
     * Held as Object because it may be either fragment type. onEditorAction casts it to the type
     * that matches the selector, so a mismatched pair throws ClassCastException on the first
     * action.
     */
    public final Object fragment;

    public ManualEntryEditorActionListener(BaseFragmentNew baseFragmentNew, int value) {
        this.selector = value;
        this.fragment = baseFragmentNew;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (selector) {
            case 0:
               return ((HubManualEntrySerialNumberFragment) this.fragment).onSerialNumberEditorAction(
               textView, actionId, keyEvent);
            default:
               return ((OmronManualEntryPinFragment) this.fragment).onPinEditorAction(
                       textView, actionId, keyEvent);
        }
    }
}
