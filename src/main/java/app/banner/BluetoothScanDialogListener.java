/*
 * Handles a dialog button press in one of two ways chosen by mode, with one shared instance for
 * each.
 */
package app.banner;

import android.content.DialogInterface;

import com.dalvono.merlin.ui.activity.MainActivity;
import com.dalvono.swallow.core.ui.fragment.onboarding.ModuleFindingFragment;

import app.events.EventId;
import app.events.ExceptionRepository;

public final class BluetoothScanDialogListener
implements DialogInterface.OnClickListener {
    public static final BluetoothScanDialogListener BLUETOOTH_SCAN_LISTENER = new BluetoothScanDialogListener(0);
    public static final BluetoothScanDialogListener MODULE_FINDING_LISTENER = new BluetoothScanDialogListener(1);
    public final int mode;

    public BluetoothScanDialogListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int n) {
        // Mode 0 marks the Bluetooth scan and connect permission event as active in the exception
        // repository. Any other mode value, not only 1, hands the dialog and button index to
        // ModuleFindingFragment.onPermissionDeclinedDismissRetry.
        switch (this.mode) {
            case 0: {
                // (The first commit read MainActivity.$stable here, a Compose-compiler marker of another
                // MainActivity; the value was never used.)
                ExceptionRepository.INSTANCE.report(EventId.BLUETOOTH_SCAN_CONNECT_PERMISSION, true);
                return;
            }
            default: {
                ModuleFindingFragment.onPermissionDeclinedDismissRetry(dialog, n);
                return;
            }
        }
    }
}
