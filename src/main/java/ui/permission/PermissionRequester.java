/*
 * Abstracts requesting permissions, finding those that need a rationale, and checking whether a
 * single permission is granted.
 */
package ui.permission;

import java.util.Set;

public interface PermissionRequester {

    void requestPermissions(int requestCode, Set<String> permissions);

    Set<String> getPermissionsNeedingRationale(Set<String> permissions);

    boolean hasPermission(String permission);
}
