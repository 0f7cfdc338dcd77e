package device.protocol2;

/**
 * Values are 16-bit codes with gaps. 0x0007 is unused and the 0xFFF9–0xFFFD block sits at the top.
 * ordinal() therefore stops matching after CONFIGURE_LED_BRIGHTNESS: INITIATE_HANDOFF is ordinal 6
 * but code 8.
 */
public enum ControlCommand {
   START_SENSOR_SCAN(0x0001),                  // Starts scanning for a sensor.
   ACK_ALL_ACTIVE_ALERTS(0x0002),             // Acknowledges all currently active alerts.
   RESET_FACTORY_DEFAULTS(0x0003),           // Resets the configuration to factory defaults.
   FIRMWARE_UPGRADE(0x0004),                 // Starts a firmware upgrade.
   DISCONNECT_SUSPEND_SENSOR_CONNECTION(0x0005), // Disconnects and suspends the sensor connection.
   CONFIGURE_LED_BRIGHTNESS(0x0006),          // Configures the LED brightness.
   INITIATE_HANDOFF(0x0008),                 // Initiates a handoff.
   CONFIGURE_BLE(0x0009),                  // Configures the BLE parameters.
   CONFIGURE_PSN_TRANSFER_TIMEOUT(0x000A), // Configures the PSN transfer timeout.
   STORE_CALIBRATED_LED_VALUE(0xFFF9),       // Stores the calibrated LED value.
   SET_LOG_LEVEL(0xFFFA),                    // Sets the logging level.
   PROGRAM_BOARD_SN(0xFFFB),                 // Programs the board serial number.
   PROGRAM_DEVICE_SN(0xFFFC),                // Programs the device serial number.
   TEST_MODE(0xFFFD);                        // Sets the board to test mode.


   public final int value;

   private ControlCommand(int value) {
      this.value = value;
   }
}
