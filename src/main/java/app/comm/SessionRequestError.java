/*
 * Reasons a session request can fail, passed to SessionStateListener.onSessionError.
 */
package app.comm;

public enum SessionRequestError {
    NoSessionToSatisfyRange,
    IsBusy,
    NotConnected,
    ErrorOccurred,
    NotInitialized,
}
