/*
 * Negative acknowledgement: same payload and ACK_RECEIVED type as AckMessage, told apart only by
 * its class.
 */
package messages;

import requests.AckRequestType;

public class NackMessage extends AckMessage {

  public NackMessage(AckRequestType payload) {
    super(payload);
  }
}
