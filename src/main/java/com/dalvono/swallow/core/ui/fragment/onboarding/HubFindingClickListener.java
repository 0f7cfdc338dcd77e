/*
 * Routes a click to one of two static handlers on HubFindingFragment, chosen by the selector fixed
 * at construction. Selector 0 calls onRetryNextClicked and any other value calls
 * onBoilerPlateQrClicked, and both receive the fragment and the clicked view.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import android.view.View;

public final class HubFindingClickListener implements View.OnClickListener {
    public final int selector;
    public final HubFindingFragment fragment;

    public HubFindingClickListener(HubFindingFragment hubFindingFragment, int value) {
        this.selector = value;
        this.fragment = hubFindingFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                HubFindingFragment.onRetryNextClicked(this.fragment, view);
                return;
            default:
                HubFindingFragment.onBoilerPlateQrClicked(this.fragment, view);
                return;
        }
    }
}
