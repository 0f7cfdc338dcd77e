/*
 * HubActionRequest subclass; its protected constructor sets hubAction to null.
 */
package configure;

public class StartHubActionRequest extends HubActionRequest {
    protected StartHubActionRequest() {
        super(null);
    }
}
