/*
 * Wraps an acknowledgement payload in a message typed ACK_RECEIVED.
 */
package messages;

import requests.AckRequestType;

public class AckMessage extends BaseMessage {

  public final AckRequestType payload;

  public AckMessage(AckRequestType payload) {
    super(MessageType.ACK_RECEIVED);
    this.payload = payload;
  }
}
