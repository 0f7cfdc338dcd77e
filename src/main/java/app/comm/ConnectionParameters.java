package app.comm;

/**
 * Connection retry policy that CommunicationFactory.createPlatform gives per module
 * (availability.ConnectionRetryPolicy: unlimited attempts, 8 quick retries, 30 s between later
 * ones). The protocol stacks only require it to be present.
 */
public final class ConnectionParameters {
    public final int maxAttempts;
    public final int quickRetries;
    public final long retryDelaySeconds;

    public ConnectionParameters(int maxAttempts, int quickRetries, long retryDelaySeconds) {
        this.maxAttempts = maxAttempts;
        this.quickRetries = quickRetries;
        this.retryDelaySeconds = retryDelaySeconds;
    }
}
