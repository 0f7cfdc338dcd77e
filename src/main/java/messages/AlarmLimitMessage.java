/*
 * Carries a list of DeviceSession2 limits for one session, typed ALARM_LIMIT and identified by the
 * session UUID.
 */
package messages;

import java.util.List;
import java.util.UUID;

import app.exception.DeviceSession2;

public class AlarmLimitMessage extends IdentifiedMessage {

  public List<DeviceSession2> limits;

  public AlarmLimitMessage(UUID sessionUUID, List<DeviceSession2> limits) {
    super(MessageType.ALARM_LIMIT, sessionUUID);
    this.limits = limits;
  }
}
