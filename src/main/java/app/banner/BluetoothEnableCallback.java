/*
 * Dialog action that asks the system to turn Bluetooth on from the banner's activity.
 */
package app.banner;

import android.content.Intent;

import app.dialog.AlertDialogFragment;

public final class BluetoothEnableCallback implements AlertDialogFragment.ActionCallback {

    public final EventBannerController banner;

    public BluetoothEnableCallback(EventBannerController banner) {
        this.banner = banner;
    }

    @Override
    public void onAction() {
        Intent intent = new Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The result comes back to the activity's onActivityResult with request code 1000.
        banner.activity.startActivityForResult(intent, 1000);
    }
}
