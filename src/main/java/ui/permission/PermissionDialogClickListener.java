/*
 * One click listener serves two dialogs, chosen by kind: 0 for a PermissionsHandler's rationale
 * dialog and 1 for a MainActivity's. Each constructor sets kind together with a matching target
 * and payload, and onClick casts them back according to kind. For kind 0, the positive button
 * starts the request through the handler's requester. The negative button logs, reports the
 * decline and finishes the request, and every button then reports the dialog closed. For kind 1,
 * any button asks the activity to request the permissions.
 */
package ui.permission;

import android.content.DialogInterface;

import app.log.LogFormatter;

import com.dalvono.android.ui.permission.PermissionsHandler;
import com.dalvono.merlin.ui.activity.MainActivity;

import java.util.Set;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Must agree with the types of target and payload; only the two constructors set it.
     */
    public final int kind;
    public final Object target;
    public final int requestCode;
    public final Object payload;

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (kind) {

            case 0: {

                PermissionsHandler handler = (PermissionsHandler) target;
                int requestCode = this.requestCode;
                Set<String> requestedPermissions = (Set<String>) payload;

                {

                    switch (which) {

                        case DialogInterface.BUTTON_POSITIVE: {
                            handler.requester.requestPermissions(requestCode, requestedPermissions);
                            break;
                        }
                        case DialogInterface.BUTTON_NEGATIVE: {

                            PermissionsHandler.logger.delegate.debug(
                                    LogFormatter.format("Permission dialog declined for %s", new Object[]{requestedPermissions}));
                            handler.notifyDeclined(requestedPermissions);
                            handler.finishRequest();
                            break;
                        }
                    }

                    // Runs for every button, including any that neither case above handles.
                    handler.onDialogClosed();
                }

                return;
            }

            case 1: {

                MainActivity activity = (MainActivity) target;
                String[] permissions = (String[]) payload;
                int requestCode = this.requestCode;

                {

                    // The button pressed is ignored here.
                    activity.requestAppPermissions(permissions, requestCode);
                }

                return;
            }
        }
    }

    public PermissionDialogClickListener(PermissionsHandler target, int requestCode, Set<String> requestedPermissions) {

        this.kind = 0;
        this.target = target;
        this.requestCode = requestCode;
        this.payload = requestedPermissions;
    }

    public PermissionDialogClickListener(MainActivity target, String[] permissions, int requestCode) {

        this.kind = 1;
        this.target = target;
        this.payload = permissions;
        this.requestCode = requestCode;
    }
}
