/*
 * Handles a dialog button press in one of three ways chosen by mode, with a shared instance for
 * each. The pressed button index is used only by being passed on to the fragment handlers.
 */
package app.banner;

import android.content.DialogInterface;

import com.dalvono.merlin.ui.activity.MainActivity;
import com.dalvono.swallow.core.ui.fragment.onboarding.HubFindingFragment;
import com.dalvono.swallow.core.ui.fragment.onboarding.ModuleFindingFragment;

import app.events.EventId;
import app.events.ExceptionRepository;

public final class LocationOrFindingDialogListener implements DialogInterface.OnClickListener {
    public static final LocationOrFindingDialogListener LOCATION_LISTENER = new LocationOrFindingDialogListener(0);
    public static final LocationOrFindingDialogListener HUB_FINDING_LISTENER = new LocationOrFindingDialogListener(1);
    public static final LocationOrFindingDialogListener MODULE_FINDING_LISTENER = new LocationOrFindingDialogListener(2);

    public final int mode;
    public LocationOrFindingDialogListener(int mode) {
        this.mode = mode;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 marks the location permission event as active, and mode 1 passes the dialog and
        // button index to HubFindingFragment. Any other value, including 2, goes to
        // ModuleFindingFragment. Each case ends in break, so only one branch runs per click.
        switch (mode){
            case 0:
                    // (The first commit read MainActivity.$stable here, an unused Compose-compiler marker.)
                    ExceptionRepository.INSTANCE.report(EventId.LOCATION_PERMISSION, true);
                 break;
                case 1:
                    HubFindingFragment.dismissDialog(dialog, which);
                 break;
                default:
                    ModuleFindingFragment.onPermissionDeclinedDismiss(dialog, which);
                 break;
        }
    }
}
