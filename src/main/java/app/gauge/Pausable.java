package app.gauge;

/**
 * A live view that can stop its animations and restart its alarm glow in step with the other
 * views. {@code app.alarm.AlarmSyncReceiver} calls it on every {@code ALARM_SYNC} broadcast.
 */
public interface Pausable {

    /**
     * Stops updates and animations while the view is not shown. The parameter layout managers
     * (alarm.ui) have nothing to stop beyond their glow, so by default this does nothing.
     */
    default void pause() {
    }

    /** Restarts the alarm glow animation from its first frame. */
    void restartGlow();

    /** The alarm-sync broadcast arrived: the glow restarts so all views pulse together. */
    default void onAlarmSync() {
        restartGlow();
    }
}
