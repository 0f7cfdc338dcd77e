/*
 * Dialog button listener whose methodId selects the action and fixes the type that receiver must
 * have.
 */
package app.banner;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.dialog.InfoDialogFragment;

import com.dalvono.swallow.core.ui.fragment.onboarding.OmronFindingFragment;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {

    public final Object receiver;
    public final int methodId;

    public PermissionDialogClickListener(Object receiver, int methodId) {
        this.methodId = methodId;
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Id 0 expects an EventBannerController and opens the application details settings for the
        // fixed package URI; 1 expects an InfoDialogFragment and dismisses it; any other id
        // expects the onboarding finding fragment. A receiver of the wrong type throws
        // ClassCastException.
        switch (this.methodId) {
            case 0: {
                EventBannerController controller = (EventBannerController) this.receiver;
                controller.activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.parse("package:com.dalvono.merlin.consumer")));
                break;
            }
            case 1: {
                InfoDialogFragment fragment = (InfoDialogFragment) this.receiver;
                fragment.dismiss();
                break;
            }
            default:
                OmronFindingFragment.showPermissionDeniedDialog$lambda$2((OmronFindingFragment) this.receiver, dialog, which);
        }
    }
}
