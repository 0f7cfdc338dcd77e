/*
 * Negative-acknowledgement message built from a request type through the NackMessage constructor.
 */
package app.alert;

import messages.NackMessage;

import requests.AckRequestType;

public class SecondaryAlert extends NackMessage {

    public SecondaryAlert(AckRequestType requestType, byte payload) {
        super(requestType);
    }
}
