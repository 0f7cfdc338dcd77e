package device.protocol2;

/**
 * These constants carry no explicit codes. If ordinal() is used as the command number, inserting
 * or reordering constants changes every later number. For example, REINITIALIZE_SENSOR is ordinal
 * 14, and adding one constant before it makes it 15. New commands belong at the end.
 * PARAMETER_GROUP shares its name with MessageType.PARAMETER_GROUP but is a separate constant, and
 * the two never compare equal.
 */
public enum ConfigCommand {
   PARAMETER_GROUP,                               // Requests on-demand Parameter Group output.
   CONFIGURE_PERIODIC_PARAMETER_GROUP_OUTPUT,     // Configures periodic Parameter Group output.
   CONFIGURE_PERIODIC_WAVEFORM_OUTPUT,            // Configures periodic Waveform output.
   CANCEL_ALL_PERIODIC_OUTPUT,                    // Stops all periodic output.
   CONFIGURE_AVERAGING_TIME_SPO2,                 // Configure SpO2 Averaging Time.
   CONFIGURE_SENSITIVITY_MODE,                    // Configure the board sensitivity.
   CONFIGURE_FASTSAT_MODE,                        // Configure the fast response mode, “FastSat”.
   CONFIGURE_SMARTTONE_MODE,                      // Configure the SmartTone mode.
   CONFIGURE_WAVEFORM_MODE,                       // Configures the waveform mode.
   CONFIGURE_AVERAGING_TIME_PVI,                  // Configure PVI Averaging Time.
   CONFIGURE_AVERAGING_TIME_RRP,                  // Configure RRP Averaging Time.
   CONFIGURE_RRP_FRESHNESS_TIMEOUT,               // Configures the freshness timeout for RRP values.
   CONFIGURE_MEASUREMENT_PRECISION,               // Configure measurement precision.
   CONFIGURE_MEASUREMENT_SIGNIFICANT_DIGITS,      // Configure measurement significant digits.
   REINITIALIZE_SENSOR,                           // Reinitializes the sensor.
   /**
    * From here on, ordinals 15–38 cover network, cloud, alert and hub settings. They sit after the
    * measurement settings in declaration order.
    */
   CONFIGURE_WIFI_NETWORK,                        // Configures a Wi-Fi network.
   CONFIGURE_ENTERPRISE_WIFI,                     // Configures an enterprise Wi-Fi network.
   CLEAR_BROKER_CONFIG,                           // Clears the cloud broker configuration.
   CONFIGURE_CLOUD_BROKER_URI,                    // Configures the cloud broker URI.
   CONFIGURE_CLOUD_TOPIC_BASE_URI,                // Configures the cloud topic base URI.
   FILE_TRANSFER_WRITE,                           // Writes a file transfer request.
   CONFIGURE_CLOUD_USER_NAME_PASSWORD,            // Configures the cloud user name and password.
   CONFIGURE_NON_CONNECTABLE_ADVERTISING,         // Configures non-connectable advertising of the hub.
   CONFIGURE_SENSOR_NON_CONNECTABLE_ADVERTISING,  // Configures non-connectable advertising of the sensor.
   CONFIGURE_ALERT,                               // Configures an alert.
   CONFIGURE_ALERT_SUSPEND_TIME,                  // Configures the alert suspend time.
   INITIATE_HUB_ACTION,                           // Initiates a hub action.
   INITIATE_HUB_ALERT_SUSPEND,                    // Suspends alerts on the hub.
   INITIATE_HUB_ALERT_ACKNOWLEDGE,                // Acknowledges alerts on the hub.
   INITIATE_SENSOR_ALERT_SUSPEND,                 // Suspends alerts on the sensor.
   INITIATE_SENSOR_ALERT_ACKNOWLEDGE,             // Acknowledges alerts on the sensor.
   CONFIGURE_HUB_ALERT,                           // Configures an alert of the hub.
   CONFIGURE_DEBUG_MODE,                          // Configures the debug mode.
   CONFIGURE_REGION_AND_SITE_IDS,                 // Configures the region IDs and site IDs.
   CONFIGURE_CONNECTION_TIMEOUT,                  // Configures the connection timeout.
   CONFIGURE_TARGET_MAC_ADDRESS,                  // Configures the target MAC address.
   STARTUP_ON_PATIENT,                            // Starts up on the patient.
   ENTER_STANDBY_MODE,                            // Enters standby mode.
   CONFIGURE_STANDBY_MODE_TIMEOUT,                // Configures the standby mode timeout.
}
