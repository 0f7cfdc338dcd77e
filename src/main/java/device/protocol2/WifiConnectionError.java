package device.protocol2;

public enum WifiConnectionError {
   /**
    * Codes 0–8 follow declaration order, so each listed code equals the constant's ordinal().
    */
   UNKNOWN(0),              // Unknown/Timed out
   OUT_OF_RANGE(1),          // SSID is not found
   PIN_MISSING(2),
   DHCP_FAILED(3),           // DHCP Request/Response failed
   CONNECT_FAILED(4),        // Connection failed
   LOGIN_FAILED(5),          // Login failed
   AUTHENTICATION_FAILED(6), // Authentication failed
   INVALID_KEY(7),           // Invalid key
   BLOCKED(8);               // Association blocked

   private WifiConnectionError(int code) {
   }
}
