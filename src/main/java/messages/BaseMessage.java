/*
 * Root message class holding a type fixed at construction and returned by getType.
 */
package messages;

public class BaseMessage implements Message2 {

  private final MessageType mType;

  public BaseMessage(MessageType type) {
    mType = type;
  }

  @Override
  public MessageType getType() {
    return mType;
  }
}
