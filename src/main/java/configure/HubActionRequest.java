/*
 * Request of type INITIATE_HUB_ACTION that holds the ControlCommand to run in hubAction, which the
 * constructor stores even when it is null.
 */
package configure;

import device.protocol2.ControlCommand;

import requests.AckRequestType;
import request.Request;

/**
 * Request to initiate a hub action.
 */
public class HubActionRequest extends Request {
    public final ControlCommand hubAction;

    public HubActionRequest(ControlCommand controlCommand) {
        super(AckRequestType.INITIATE_HUB_ACTION);
        this.hubAction = controlCommand;
    }
}
