/*
 * Reports a ConnectionState as a message of type CONNECTION_STATE; the state field stays publicly
 * mutable.
 */
package messages;

import app.chart.scale.ConnectionState;

public class ConnectionStateMessage extends BaseMessage {

  public ConnectionState state;

  public ConnectionStateMessage(ConnectionState state) {
    super(MessageType.CONNECTION_STATE);
    this.state = state;
  }
}
