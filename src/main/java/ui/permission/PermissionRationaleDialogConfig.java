/*
 * Holds the title and message of a permission rationale dialog, each given as a resource id or a
 * string, and applies them to an AlertDialog builder. Equality and hashing cover all four fields.
 */
package ui.permission;

public final class PermissionRationaleDialogConfig {

    public final int titleRes;
    public final int messageRes;
    public final String title;
    public final String message;

    public PermissionRationaleDialogConfig(int titleRes, int messageRes, String title, String message) {

        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.title = title;
        this.message = message;
    }

    public androidx.appcompat.app.AlertDialog.Builder applyTo(androidx.appcompat.app.AlertDialog.Builder builder) {

        // A resource id of 0 counts as absent, so a non-zero id wins even when a string is also
        // set.
        if (titleRes != 0) {

            builder.setTitle(titleRes);
        } else if (title != null) {

            builder.setTitle(title);
        } else {

            throw new IllegalArgumentException("No title for the permission rationale dialog");
        }

        if (messageRes != 0) {

            builder.setMessage(messageRes);
        } else if (message != null) {

            builder.setMessage(message);
        } else {

            // The title has already been set on the builder when this throws.
            throw new IllegalArgumentException("No message for the permission rationale dialog");
        }

        return builder;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PermissionRationaleDialogConfig)) return false;
        final PermissionRationaleDialogConfig other = (PermissionRationaleDialogConfig) o;
        if (this.titleRes != other.titleRes) return false;
        if (this.messageRes != other.messageRes) return false;
        // Null-aware: two null titles are equal, while a null title and a non-null one are not.
        if (this.title == null ? other.title != null : !this.title.equals(other.title)) return false;
        if (this.message == null ? other.message != null : !this.message.equals(other.message)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A null string contributes 43. With both ids 0 and both strings null, result goes 1, 59,
        // 3481, 205422, 12119941.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.titleRes;
        result = result * PRIME + this.messageRes;
        result = result * PRIME + (this.title == null ? 43 : this.title.hashCode());
        result = result * PRIME + (this.message == null ? 43 : this.message.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "PermissionRationalDialogConfig(titleRes=" + this.titleRes + ", messageRes=" + this.messageRes + ", title=" + this.title + ", message=" + this.message + ")";
    }
}
