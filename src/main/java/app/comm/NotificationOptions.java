/*
 * Value holder for two int ids, equal only when both fields match. The hash mixes them as icon
 * times 31 plus title: icon 2 with title 3 gives 65.
 */
package app.comm;

public final class NotificationOptions {
    public final int icon;
    public final int title;

    public NotificationOptions(int icon, int title) {
        this.icon = icon;
        this.title = title;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NotificationOptions)) {
            return false;
        }
        NotificationOptions notificationOptions = (NotificationOptions) obj;
        return this.icon == notificationOptions.icon && this.title == notificationOptions.title;
    }

    @Override
    public int hashCode() {
        return (Integer.hashCode(this.icon) * 31) + Integer.hashCode(this.title);
    }

    @Override
    public String toString() {
        return "NotificationOptions(icon=" + this.icon + ", title=" + this.title + ')';
    }
}
