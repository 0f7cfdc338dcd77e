/*
 * Routes a click to SensorStatusFragment according to the selector set at construction. Selector 0
 * calls onTryAgainClicked and any other value calls onBoilerPlateGoBack, and the clicked view is
 * not passed on.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import android.view.View;

public final class SensorStatusClickListener implements View.OnClickListener {
    public final int selector;
    public final SensorStatusFragment fragment;

    public SensorStatusClickListener(SensorStatusFragment sensorStatusFragment, int value) {
        this.selector = value;
        this.fragment = sensorStatusFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                this.fragment.onTryAgainClicked();
                return;
            default:
                this.fragment.onBoilerPlateGoBack();
                return;
        }
    }
}
