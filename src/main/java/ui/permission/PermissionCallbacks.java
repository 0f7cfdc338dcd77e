/*
 * Reports granted or declined permissions for each request code, and supplies the rationale dialog
 * configuration for a set of permissions.
 */
package ui.permission;

import java.util.Set;

public interface PermissionCallbacks {

    void onPermissionsGranted(int requestCode, Set<String> permissions);

    void onPermissionDeclined(int requestCode, Set<String> permissions);

    PermissionRationaleDialogConfig getPermissionRationaleDialogConfig(int requestCode, Set<String> permissions);
}
