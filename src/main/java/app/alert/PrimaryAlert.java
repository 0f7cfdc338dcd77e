/*
 * Acknowledgement message built from a request type through the AckMessage constructor.
 */
package app.alert;

import requests.AckRequestType;

import messages.AckMessage;

public class PrimaryAlert extends AckMessage {

    public PrimaryAlert(AckRequestType requestType, byte payload) {
        super(requestType);
    }
}
