/*
 * Carries out permission requests through a Fragment. Requests and rationale checks go to the
 * fragment, and grant checks use the activity it was attached to at construction.
 */
package ui.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class FragmentPermissionRequester implements PermissionRequester {

    public final Activity activity;
    public final Fragment fragment;

    public FragmentPermissionRequester(Fragment fragment) {

        // The fragment must be attached when this is constructed, or a NullPointerException with
        // "no activity" is thrown.
        this.activity = Objects.requireNonNull(fragment.getActivity(), "no activity");
        this.fragment = fragment;
    }

    @Override
    public void requestPermissions(int requestCode, Set<String> permissions) {

        // An empty set is rejected before any request is made.
        if (permissions.isEmpty()) {

            throw new IllegalArgumentException("No permissions specified");
        }

        fragment.requestPermissions(permissions.toArray(new String[]{}), requestCode);
    }

    @Override
    public Set<String> getPermissionsNeedingRationale(Set<String> permissions) {

        Set<String> needingRationale = new HashSet<>();

        for (String permission : permissions) {

            if (fragment.shouldShowRequestPermissionRationale(permission)) {

                needingRationale.add(permission);
            }
        }

        // The result is read-only, and it is empty when the input is empty or no permission needs
        // a rationale.
        return Collections.unmodifiableSet(needingRationale);
    }

    @Override
    public boolean hasPermission(String permission) {

        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
