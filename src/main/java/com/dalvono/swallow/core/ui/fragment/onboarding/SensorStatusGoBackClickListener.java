/*
 * Routes a click to one of two SensorStatusFragment callbacks. The choice depends on the action
 * code fixed at construction. The listener keeps no other state and only calls back into the
 * fragment it was given.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import android.view.View;

public final class SensorStatusGoBackClickListener implements View.OnClickListener {
    public final int action;
    public final SensorStatusFragment fragment;

    public SensorStatusGoBackClickListener(SensorStatusFragment sensorStatusFragment, int action) {
        this.action = action;
        this.fragment = sensorStatusFragment;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 reaches onSkipAndGoBackClicked; every other value, negatives included, goes to
        // onGoBackClicked.
        switch (this.action) {
            case 0:
                this.fragment.onSkipAndGoBackClicked();
                return;
            default:
                this.fragment.onGoBackClicked();
                return;
        }
    }
}
