/*
 * Parses channel identifiers of the form service/characteristic/operation, with an optional
 * #descriptor suffix, into an immutable value that holds the operation as a numeric code. parse
 * returns null when the pattern finds nothing or the operation word is unknown. equals, hashCode
 * and toString all work from the same four fields.
 */
package app.centroid;

import kotlin.text.MatchGroup;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

import java.util.List;
import java.util.Objects;

public final class BleChannel {
  /**
   * find searches anywhere in the input, so text before or after a match is ignored. Because the
   * #suffix group repeats with *, group 5 keeps the descriptor of the last suffix matched.
   */
  public static final Regex CHANNEL_PATTERN =
      new Regex("([a-f0-9-]+)/([a-f0-9-]+)/([a-z]+)(#([a-f0-9-]+))*");
  public final String serviceUuid;
  public final String characteristicUuid;
  public final int operation;
  public final String descriptorUuid;

  public BleChannel(String serviceUUID, String characteristicsUUID, int operation,
      String descriptorUUID) {
    this.serviceUuid = serviceUUID;
    this.characteristicUuid = characteristicsUUID;
    this.operation = operation;
    this.descriptorUuid = descriptorUUID;
  }

  /**
   * This constant equals null, so comparing a parse result against it tests whether the parse
   * failed.
   */
  public static final BleChannel NO_CHANNEL = null;

  /**
   * Example: "ab12/cd34/read#ef56" gives service ab12, characteristic cd34, operation 1 and
   * descriptor ef56. "ab12/cd34/notify" returns null, because only read (1), write (2) and update
   * (3) are accepted.
   */
  public static final BleChannel parse(String channelId) {
    MatchResult match = CHANNEL_PATTERN.find(channelId, 0);
    if (match != null) {
      List<String> list = match.getGroupValues();
      String serviceUuid = list.get(1);
      String characteristicUuid = match.getGroupValues().get(2);
      String operationString = match.getGroupValues().get(3);

      int opt;
      switch (operationString) {
        case "read":
          opt = 1;
          break;
        case "write":
          opt = 2;
          break;
        case "update":
          opt = 3;
          break;
        default:
          return null;
      }

      // Group 5 is null when no #suffix matched, and descriptorUuid is then left null.
      MatchGroup group = match.getGroups().get(5);
      String descriptorUuid = group != null ? group.getValue() : null;
      return new BleChannel(serviceUuid, characteristicUuid, opt, descriptorUuid);
    }

    return null;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof BleChannel)) {
      return false;
    } else {
      BleChannel that = (BleChannel) other;
      if (!Objects.equals(serviceUuid, that.serviceUuid)) {
        return false;
      } else if (!Objects.equals(characteristicUuid, that.characteristicUuid)) {
        return false;
      } else if (operation != that.operation) {
        return false;
      } else if (!Objects.equals(descriptorUuid, that.descriptorUuid)) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Mixes the same four fields that equals compares, in the same order with a multiplier of 31,
    // so equal channels get equal hashes.
    int result = serviceUuid.hashCode();
    result = 31 * result + characteristicUuid.hashCode();
    result = 31 * result + Integer.hashCode(operation);
    result = 31 * result + (descriptorUuid == null ? 0 : descriptorUuid.hashCode());
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("BLEChannel(serviceUUID=");
    sb.append(serviceUuid).append(", characteristicsUUID=").append(characteristicUuid).append(
        ", operation=").append(operationName(operation)).append(
        ", descriptorUUID=");
    sb.append(descriptorUuid);
    sb.append(')');
    return sb.toString();
  }

  /**
   * The operation's name (the branch of the merged ChannelOperations that this class uses). Codes
   * outside 1 to 3 give the string "null".
   */
  private static String operationName(int operation) {
    switch (operation) {
      case 1: return "Read";
      case 2: return "Write";
      case 3: return "Notify";
      default: return "null";
    }
  }
}
