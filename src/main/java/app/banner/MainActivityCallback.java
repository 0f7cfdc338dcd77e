/*
 * Dialog action that asks MainActivity to request Bluetooth permissions; when the banner's
 * activity is any other type, it does nothing.
 */
package app.banner;

import app.dialog.AlertDialogFragment;

import com.dalvono.merlin.ui.activity.MainActivity;

public final class MainActivityCallback implements AlertDialogFragment.ActionCallback {

    /**
     * The parent banner instance
     */
    public final EventBannerController banner;

    /**
     * Constructs an instance
     * @param banner the parent banner instance
     */
    public MainActivityCallback(EventBannerController banner) {
        this.banner = banner;
    }

    @Override
    public void onAction() {
        // The instanceof guard keeps the cast from failing for other activities.
        if (banner.activity instanceof MainActivity) {
            MainActivity activity = (MainActivity) banner.activity;
            activity.requestBluetoothPermissions();
        }
    }
}
