/*
 * Defines marker values: the single COMPLETE constant and two serializable wrappers that carry a
 * Disposable or a Throwable, each with a readable toString.
 */
package app.rx.internal;

import java.io.Serializable;

import io.reactivex.disposables.Disposable;

public enum NotificationLite {
    COMPLETE;

    NotificationLite() {
    }

    @Override
    public String toString() {
        return "NotificationLite.Complete";
    }

    /**
     * Holds a Disposable as a plain value; equals is not overridden, so two wrappers match only
     * when they are the same object.
     */
    public static final class DisposableNotification implements Serializable {
        public final Disposable disposable;

        public DisposableNotification(Disposable disposable) {
            this.disposable = disposable;
        }

        @Override
        public String toString() {
            // Wraps the disposable's own string in a tagged bracket.
            StringBuilder builder = new StringBuilder("NotificationLite.Disposable[");
            builder.append(this.disposable);
            builder.append("]");
            return builder.toString();
        }
    }

    /**
     * Holds a Throwable as a value whose equality follows the wrapped error.
     */
    public static final class ErrorNotification implements Serializable {
        public final Throwable error;

        public ErrorNotification(Throwable error) {
            this.error = error;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ErrorNotification) {
                ErrorNotification other = (ErrorNotification) obj;
                Throwable throwable = this.error;
                Throwable throwable2 = other.error;
                // Wrappers match when both errors are the same reference, including both null, or
                // when this error is non-null and equals the other; e.g. two wrappers of null are
                // equal, and a null error never equals a non-null one.
                return throwable == throwable2 || !(throwable == null || !throwable.equals(throwable2));
            }
            return false;
        }

        @Override
        public int hashCode() {
            return this.error.hashCode();
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("NotificationLite.Error[");
            builder.append(this.error);
            builder.append("]");
            return builder.toString();
        }
    }
}
