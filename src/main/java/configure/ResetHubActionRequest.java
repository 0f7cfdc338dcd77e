/*
 * HubActionRequest subclass whose protected constructor leaves hubAction null.
 */
package configure;

public class ResetHubActionRequest extends HubActionRequest {
    protected ResetHubActionRequest() {
        super(null);
    }
}
