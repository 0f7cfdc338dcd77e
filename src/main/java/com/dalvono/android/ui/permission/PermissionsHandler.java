package com.dalvono.android.ui.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import app.log.TaggedLogger;
import ui.permission.PermissionCallbacks;
import ui.permission.PermissionDialogClickListener;
import ui.permission.PermissionRationaleDialogConfig;
import ui.permission.PermissionRequester;
import ui.permission.PermissionStateTracker;

/**
 * Runs one runtime-permission request for a screen (camera for the QR scanners, fine location /
 * Bluetooth for the finding screens): permissions already held are reported granted at once; for
 * the others a rationale dialog from the callbacks' config is shown first when the system asks for
 * one, then the request goes through the requester. The host forwards
 * onRequestPermissionsResult, and the callbacks hear which permissions were granted and which
 * declined. PermissionDialogClickListener (kind 0) holds the rationale dialog's button handling.
 */
public final class PermissionsHandler implements DefaultLifecycleObserver {

    public static final TaggedLogger logger = new TaggedLogger("PermissionsHandler");

    public final Activity activity;
    public final PermissionRequester requester;
    public final PermissionCallbacks callbacks;

    /** The request in progress; null between requests. */
    private PermissionStateTracker tracker;
    private Dialog rationaleDialog;

    /**
     * @param lifecycleOwner the screen; an open rationale dialog is dismissed when it is destroyed.
     */
    public PermissionsHandler(Activity activity, PermissionRequester requester, PermissionCallbacks callbacks, LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.requester = requester;
        this.callbacks = callbacks;
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    public void requestPermissions(int requestCode, String... permissions) {
        PermissionStateTracker request = new PermissionStateTracker(requestCode, permissions);
        tracker = request;

        Set<String> missing = new LinkedHashSet<>();
        synchronized (request.lock) {
            for (String permission : permissions) {
                if (requester.hasPermission(permission)) {
                    request.pending.remove(permission);
                    request.granted.add(permission);
                } else {
                    missing.add(permission);
                }
            }
        }

        if (missing.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, new LinkedHashSet<>(Arrays.asList(permissions)));
            finishRequest();
            return;
        }

        if (!requester.getPermissionsNeedingRationale(missing).isEmpty() && activity != null) {
            showRationale(requestCode, missing);
        } else {
            requester.requestPermissions(requestCode, missing);
        }
    }

    private void showRationale(int requestCode, Set<String> missing) {
        PermissionRationaleDialogConfig config = callbacks.getPermissionRationaleDialogConfig(requestCode, missing);
        PermissionDialogClickListener listener = new PermissionDialogClickListener(this, requestCode, missing);
        AlertDialog.Builder builder = config.applyTo(new AlertDialog.Builder(activity))
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .setCancelable(false);
        rationaleDialog = builder.show();
    }

    /** Forwarded by the host; results of other request codes are ignored. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionStateTracker request = tracker;
        if (request == null || request.requestCode != requestCode) {
            return;
        }
        Set<String> granted = new LinkedHashSet<>();
        Set<String> declined = new LinkedHashSet<>();
        synchronized (request.lock) {
            granted.addAll(request.granted);
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    request.pending.remove(permissions[i]);
                    request.granted.add(permissions[i]);
                    granted.add(permissions[i]);
                } else {
                    request.markBlocked(permissions[i]);
                    declined.add(permissions[i]);
                }
            }
        }
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, Collections.unmodifiableSet(granted));
        }
        if (!declined.isEmpty()) {
            notifyDeclined(declined);
        }
        finishRequest();
    }

    public void notifyDeclined(Set<String> permissions) {
        PermissionStateTracker request = tracker;
        if (request != null) {
            callbacks.onPermissionDeclined(request.requestCode, permissions);
        }
    }

    public void finishRequest() {
        PermissionStateTracker request = tracker;
        if (request != null) {
            request.forget(Arrays.asList(request.pending.toArray(new String[0])));
            tracker = null;
        }
    }

    public void onDialogClosed() {
        rationaleDialog = null;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        if (rationaleDialog != null) {
            rationaleDialog.dismiss();
            rationaleDialog = null;
        }
        owner.getLifecycle().removeObserver(this);
    }
}
