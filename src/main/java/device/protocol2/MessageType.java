package device.protocol2;

/**
 * Message types of the data protocol
 */
public enum MessageType {
   /**
    * Acknowledges receipt of a command.
    */
   ACK,
   /**
    * Negative acknowledgement of a command.
    */
   NAK,
   /**
    * Output of a parameter group.
    */
   PARAMETER_GROUP,
   /**
    * Output of waveform data.
    */
   WAVEFORM,
   /**
    * Output of high-speed data.
    */
   HIGH_SPEED_DATA,
   /**
    * Board and sensor information.
    */
   DEVICE_INFO;
}
