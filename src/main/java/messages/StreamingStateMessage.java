/*
 * Carries an integer streaming state under the STREAMING_STATE message type.
 */
package messages;

public class StreamingStateMessage extends BaseMessage {

  public int state;

  public StreamingStateMessage(int state) {
    super(MessageType.STREAMING_STATE);
    this.state = state;
  }
}
