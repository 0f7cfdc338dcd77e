/*
 * Shared click listener whose selector picks one of three actions and decides how the two untyped
 * references are cast. Selector 0 passes the view holder in second to the DeviceSelectionAdapter
 * in first, and 1 hands the model in first to the SensorStatusFragment in second. Any other value
 * moves a USBFindingFragment's pager back one step.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import android.view.View;

import app.comm.model.BaseCommunicationModel;

import com.dalvono.swallow.core.databinding.FragmentUsbFindingBinding;

public final class MultiClickListener implements View.OnClickListener {
    public final int selector;
    public final Object first;
    public final Object second;

    public MultiClickListener(Object obj, Object obj2, int value) {
        this.selector = value;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                ((DeviceSelectionAdapter) this.first).handleItemClick((DeviceSelectionAdapter.DeviceTypeViewHolder) this.second);
                return;
            case 1:
                ((SensorStatusFragment) this.second).onFinishClicked((BaseCommunicationModel) this.first);
                return;
            default:
                ((USBFindingFragment) this.first).previous(((FragmentUsbFindingBinding) this.second).pager);
                return;
        }
    }
}
