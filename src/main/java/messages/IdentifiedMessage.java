/*
 * Adds a UUID, fixed at construction, to a typed message.
 */
package messages;

import java.util.UUID;

public class IdentifiedMessage extends BaseMessage {

  private final UUID id;

  public IdentifiedMessage(MessageType type, UUID id) {
    super(type);
    this.id = id;
  }
}
