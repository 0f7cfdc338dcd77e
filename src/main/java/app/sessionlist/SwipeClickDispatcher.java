/*
 * Routes a click to one of twelve handlers, picked by the int action given at construction, with
 * target as the object that handler acts on. Each case casts target to its own type, so a
 * mismatched action and target throws ClassCastException when the view is clicked.
 * DeviceSelectionAdapter.DeviceViewHolder uses action 0 for its delete menu. The other cases call
 * into dialog and onboarding fragments, and any action outside 0 to 10 falls to the
 * USBFindingFragment branch.
 */
package app.sessionlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.dalvono.swallow.core.ui.dialog.BlueDialogFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.HubFindingFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.HubManualEntrySerialNumberFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.HubSearchOptionFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.DalvonoPatientMonitorFindingFragement;
import com.dalvono.swallow.core.ui.fragment.onboarding.ModuleFindingFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.OmronFindingFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.OmronManualEntryPinFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.OmronSearchOptionFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.USBFindingFragment;

import app.dialog.AlertDialogFragment;

import interval.SwipeState;

import java.util.Objects;

import app.model.Module;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeClickDispatcher implements View.OnClickListener {

    public final int action;
    public final Object target;

    public SwipeClickDispatcher(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // Action 0 first scrolls back an open swipe menu and then reports the row's module
                // to onModuleClicked, so the scroll starts before the listener reacts.
                DeviceSelectionAdapter.DeviceViewHolder deviceViewHolder = (DeviceSelectionAdapter.DeviceViewHolder) this.target;
                Intrinsics.checkNotNullParameter(deviceViewHolder, "this$0");
                EasySwipeMenuLayout easySwipeMenuLayout = deviceViewHolder.binding.swipeMenu;
                Objects.requireNonNull(easySwipeMenuLayout);
                // Scroll back any swipe menu that is still open
                ViewGroup viewGroup = EasySwipeMenuLayout.I;
                if (viewGroup != null) {
                    SwipeState state = EasySwipeMenuLayout.J;
                    if (state != null && state != SwipeState.CLOSE) {
                        Scroller scroller = easySwipeMenuLayout.G;
                        if (scroller != null) {
                            scroller.startScroll(viewGroup.getScrollX(), 0, -EasySwipeMenuLayout.I.getScrollX(), 0);
                            EasySwipeMenuLayout.I.invalidate();
                            // Once both statics are null, the check above fails on a later tap, so
                            // the same view is not scrolled again.
                            EasySwipeMenuLayout.I = null;
                            EasySwipeMenuLayout.J = null;
                        }
                    }
                }
                Module module = deviceViewHolder.binding.item;
                // The module callback runs whether or not a menu was scrolled back, and is skipped
                // only when the row has no item.
                if (module != null) {
                    deviceViewHolder.listener.onModuleClicked(module);
                    return;
                }
                return;
            case 1:
                AlertDialogFragment alertDialogFragment = (AlertDialogFragment) this.target;
                int i = AlertDialogFragment.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(alertDialogFragment, "this$0");
                // The callback is optional; the dialog is dismissed whether or not a callback is
                // set, and after the callback runs.
                AlertDialogFragment.ActionCallback actionCallback = alertDialogFragment.callback;
                if (actionCallback != null) {
                    actionCallback.onAction();
                }
                alertDialogFragment.dismiss();
                return;
            case 2:
                ((BlueDialogFragment) this.target).handleNegativeClick();
                return;
            case 3:
                HubFindingFragment.onRetryButtonClicked((HubFindingFragment) this.target, view);
                return;
            case 4:
                ((HubManualEntrySerialNumberFragment) this.target).onSubmitClicked(view);
                return;
            case 5:
                HubSearchOptionFragment.goToManualEntry((HubSearchOptionFragment) this.target, view);
                return;
            case 6:
                DalvonoPatientMonitorFindingFragement.Companion.getOnFinishButtonClick().invoke((DalvonoPatientMonitorFindingFragement) this.target, view);
                return;
            case 7:
                ModuleFindingFragment.onFinishClick((ModuleFindingFragment) this.target, view);
                return;
            case 8:
                OmronFindingFragment.onContinueClicked((OmronFindingFragment) this.target, view);
                return;
            case 9:
                ((OmronManualEntryPinFragment) this.target).navigateToOmronSearch();
                return;
            case 10:
                ((OmronSearchOptionFragment) this.target).onScanQrClick();
                return;
            // Reached for action 11 and any other unmatched value.
            default:
                ((USBFindingFragment) this.target).onFinishTutorial();
                return;
        }
    }
}
