/*
 * Gives the default connect modes and turns a connect-mode code into a readable name.
 */
package ble;

import enums.ModeTable;

public final class ConnectModeKt {

  public static int[] getDefaultModes() {
    return ModeTable.values(3);
  }

  public static String getConnectModeName(int cm) {
    String result;
    // Codes 1, 2 and 3 are named; any other value, including 0, gives the text "null".
    if (cm != 1) {
      if (cm != 2) {
        if (cm != 3) {
          result = "null";
        } else {
          result = "MANUAL_CONNECT_TARGET_DEVICE";
        }
      } else {
        result = "AUTO_CONNECT_TARGET_DEVICE";
      }
    } else {
      result = "AUTO_CONNECT_FIRST_DEVICE";
    }
    return result;
  }

}
