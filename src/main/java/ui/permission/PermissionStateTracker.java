/*
 * Tracks one request code's permissions in pending, granted and blocked sets, all changed under a
 * single lock. Every permission passed in starts as pending. markBlocked moves one into blocked
 * alone, and forget drops the given ones from all three sets.
 */
package ui.permission;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class PermissionStateTracker {

    /**
     * Used only as a monitor for synchronized blocks.
     */
    public final Object lock = new Object[0];

    public final Set<String> blocked = new HashSet<>();
    public final Set<String> pending = new HashSet<>();
    public final Set<String> granted = new HashSet<>();

    public final int requestCode;

    public PermissionStateTracker(int requestCode, String... permissions) {

        this.requestCode = requestCode;

        // Duplicates collapse, and passing no permissions leaves pending empty.
        Collections.addAll(this.pending, permissions);
    }

    public Set<String> getBlockedPermissions() {

        synchronized (lock) {

            // The view is a snapshot, so later changes made after the lock is released are not seen.
            return Collections.unmodifiableSet(new HashSet<>(blocked));
        }
    }

    /**
     * Afterwards the permission is in blocked and in neither of the other sets.
     */
    public void markBlocked(String permission) {

        synchronized (lock) {

            blocked.add(permission);
            pending.remove(permission);
            granted.remove(permission);
        }
    }

    public void forget(Collection<String> permissions) {

        synchronized (lock) {

            pending.removeAll(permissions);
            granted.removeAll(permissions);
            blocked.removeAll(permissions);
        }
    }
}
