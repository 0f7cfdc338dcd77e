/*
 * Callbacks for changes in session readings and for request errors on a single reading.
 */
package app.comm;

public interface SessionStateListener {
    void onSessionsChanged(TimedReading timedReading[]);
    void onSessionError(TimedReading timedReading, SessionRequestError code);
}
