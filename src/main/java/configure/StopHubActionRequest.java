/*
 * HubActionRequest subclass whose protected constructor passes a null command.
 */
package configure;

public class StopHubActionRequest extends HubActionRequest {
    protected StopHubActionRequest() {
        super(null);
    }
}
