/*
 * Dialog button listener that, on any button, asks the main activity to request the permissions
 * and request code captured at construction.
 */
package app.banner;

import android.content.DialogInterface;

import com.dalvono.merlin.ui.activity.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionRationaleClickListener
implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String[] permissions;
    public final int requestCode;

    public PermissionRationaleClickListener(MainActivity mainActivity, String[] stringArray, int n) {
        this.activity = mainActivity;
        this.permissions = stringArray;
        this.requestCode = n;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        String[] permissions = this.permissions;
        int requestCode = this.requestCode;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(permissions, "$permissions");
        // The array is passed on as captured, so any changes made to it after construction reach
        // the request.
        activity.requestAppPermissions(permissions, requestCode);
    }
}
