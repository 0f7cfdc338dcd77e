package device.protocol;

/**
 * Represents the possible states that are used during the FW update process.
 */
public enum ProgrammingState {

    /** Device is in normal runtime mode */
    RUNTIME_MODE,

    /** Device is in programming transition mode */
    PROGRAMMING_TRANSITION_MODE,

    /** Package transfer has not been initiated */
    PACKAGE_TRANSFER_NOT_INITIATED,

    /** Waiting for next package to arrive */
    WAITING_FOR_NEXT_PACKAGE,

    /** Program update was successful */
    PROGRAMMING_SUCCESSFUL,

    /** Program update failed */
    PROGRAMMING_FAILED,

    /** Device is in recovery mode */
    RECOVERY_MODE

}
