/*
 * Dialog button listener whose behavior is picked by position: 0 dismisses the dialog, and any
 * other value hands the click to the onboarding finding fragment's static handler.
 */
package app.banner;

import android.content.DialogInterface;

import com.dalvono.swallow.core.ui.fragment.onboarding.OmronFindingFragment;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Shared stateless instances; FINDING takes the delegating branch and DISMISS the dismiss
     * branch.
     */
    public static final DialogClickListener FINDING = new DialogClickListener(1);
    public static final DialogClickListener DISMISS = new DialogClickListener(0);

    public final int position;

    public DialogClickListener(int position) {
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.position) {
            case 0:
                dialog.dismiss();
                break;
            default:
                OmronFindingFragment.showPermissionDeniedDialog$lambda$1(dialog, which);
        }
    }
}
