/*
 * Checks that SignalStatus.fromValue maps exact values only: 4 and 16 find constants, while LOW
 * and INVALID OR-ed together give null.
 */
package device.protocol2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SignalStatusTest {
  @Test
  public void fromValueMatchesExactValuesOnly() {
    assertEquals(SignalStatus.INVALID, SignalStatus.fromValue(4));
    assertEquals(SignalStatus.STARTUP_STATE, SignalStatus.fromValue(16));
    assertNull(SignalStatus.fromValue(SignalStatus.LOW.value | SignalStatus.INVALID.value));
  }
}
