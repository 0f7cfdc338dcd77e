/*
 * Dialog action that explains why location permission is needed and offers to open the application
 * details settings screen, where permissions can be changed.
 */
package app.banner;

import androidx.appcompat.app.AlertDialog;

import app.dialog.AlertDialogFragment;

import com.dalvono.merlin.consumer.R;

public final class LocationPermissionCallback implements AlertDialogFragment.ActionCallback {

    /**
     * The parent banner instance
     */
    public final EventBannerController banner;

    /**
     * Constructs an instance
     * @param banner the parent banner instance
     */
    public LocationPermissionCallback(EventBannerController banner) {
        this.banner = banner;
    }

    @Override
    public void onAction() {
        AlertDialog.Builder builder = new AlertDialog.Builder(banner.activity);
        builder.setMessage(R.string.location_permission_rationale_enable_message);
        // Cancel reuses the shared DISMISS listener; the positive button uses methodId 0, which
        // casts the receiver to EventBannerController, so the banner must be passed here.
        builder.setNegativeButton(R.string.cancel, DialogClickListener.DISMISS);
        builder.setPositiveButton(R.string.location_permission_rationale_enable_positive_button_title, new PermissionDialogClickListener(banner, 0));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
