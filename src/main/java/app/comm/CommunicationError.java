/*
 * Error codes reported through SessionEventListener.onSessionError for a communication session.
 */
package app.comm;

public enum CommunicationError {
    AnotherOperationInProgress,
    NoConnection,
    InvalidRequest,
    NotInitialized,
}
