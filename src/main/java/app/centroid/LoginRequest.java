/*
 * LOGIN request carrying a list of channel requests; the unchecked cast stores the caller's list
 * itself.
 */
package app.centroid;

import request.Request;
import requests.AckRequestType;

import java.util.List;

public class LoginRequest extends Request {
    public final List<ChannelRequest> items;

    public LoginRequest(List<? extends ChannelRequest> items) {
        super(AckRequestType.LOGIN);
        this.items = (List<ChannelRequest>) items;
    }
}
