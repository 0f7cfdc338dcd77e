/*
 * The one process-wide monitor that CommManager's session operations synchronize on, shared by all
 * its instances.
 */
package app.comm;

public final class LockHolder {
    public static final Object LOCK = new Object();
}
