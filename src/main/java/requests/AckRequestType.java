package requests;

/**
 * The type of a {@link request.Request}, and of the ACK/NAK a driver reports for it
 * ({@code messages.AckMessage}/{@code NackMessage}).
 *
 * The drivers switch on ordinal(), so the order is fixed by them: 12 = START_STREAM (AIR, USB
 * oximeter, Talon), 13..67 as in {@code app.protocol2.AirCommProtocol.handleItem}, 16/22/23 as in
 * {@code app.talon.TalonDriver}. Names come from their callers; constants that no caller names
 * (marked "slot") are named after the branch that serves their ordinal.
 */
public enum AckRequestType {
    LOGIN,                                   // 0  centroid/channel login
    SYNC_TIME,                               // 1
    GET_DATABASE_INFO,                       // 2
    GET_DATABASE_SESSION_INFO,               // 3
    GET_DATABASE_PAGE,                       // 4
    REQUEST_DATABASE_PAGE_BY_ORDINAL,        // 5
    GET_DEVICE_STATUS,                       // 6  slot
    ERASE_DATABASE,                          // 7  slot
    CONFIGURE_DEMOGRAPHICS,                  // 8  slot
    CONFIGURE_SENSOR_SETTINGS,               // 9  slot
    GET_SENSOR_SETTINGS,                     // 10 slot
    CONFIGURE_DEBUG_MODE,                    // 11 slot
    START_STREAM,                            // 12
    STOP_STREAM,                             // 13
    START_WAVEFORM_STREAM,                   // 14 slot
    STOP_WAVEFORM_STREAM,                    // 15 slot
    GET_DEVICE_INFO,                         // 16 (AIR: hub firmware info group; Talon: command 1)
    GET_HUB_CLOUD_INFO,                      // 17 slot
    GET_HUB_WIFI_INFO,                       // 18 slot
    GET_HUB_TECHNICAL_ALERTS,                // 19 slot
    GET_HUB_PAIRED_SENSOR_INFO,              // 20
    GET_HUB_STATUS,                          // 21 slot
    PARAMETER_TREND,                         // 22 (Talon: command 6)
    CLEAR_DEVICE_HISTORY,                    // 23 slot (Talon: command 7)
    CONFIGURE_WIFI_NETWORK,                  // 24
    CLEAR_WIFI_NETWORK,                      // 25 slot
    CONFIGURE_ENTERPRISE_WIFI,               // 26
    CLEAR_BROKER_CONFIG,                     // 27
    CONFIGURE_CLOUD_BROKER_URI,              // 28
    CONFIGURE_CLOUD_TOPIC_BASE_URI,          // 29
    CONFIGURE_ALERT_GROUP,                   // 30 slot
    CONFIGURE_PARAMETER_GROUP,               // 31 slot
    CONFIGURE_SENSOR,                        // 32 slot
    CONFIGURE_HUB_GROUP,                     // 33 slot
    CONFIGURE_PR_ALERT,                      // 34 slot
    CONFIGURE_SENSOR_INFO,                   // 35 slot
    CONFIGURE_CLOUD_USER_NAME_PASSWORD,      // 36
    CONFIGURE_NON_CONNECTABLE_ADVERTISING,   // 37 slot
    INITIATE_HUB_ACTION,                     // 38
    INITIATE_HUB_ALERT_SUSPEND,              // 39
    INITIATE_HUB_ALERT_ACKNOWLEDGE,          // 40
    GET_SENSOR_INFO,                         // 41 slot
    INITIATE_SENSOR_ALERT_SUSPEND,           // 42
    INITIATE_SENSOR_ALERT_ACKNOWLEDGE,       // 43
    CONFIGURE_MEASUREMENT_SIGNIFICANT_DIGITS,// 44
    CONFIGURE_MEASUREMENT_PRECISION,         // 45
    CONFIGURE_ALERT_SUSPEND_TIME,            // 46 slot
    CONFIGURE_HUB_ALERT,                     // 47 slot
    STARTUP_ON_PATIENT,                      // 48 slot
    ENTER_STANDBY_MODE,                      // 49 slot
    TRANSFER_MQTT_CLIENT_X509_CERTIFICATE,   // 50
    TRANSFER_MQTT_CLIENT_PRIVATE_KEY,        // 51
    TRANSFER_MQTT_WPA_CERTIFICATE_AUTHORITY, // 52
    TRANSFER_MQTT_WPA_CLIENT_CERTIFICATE,    // 53
    TRANSFER_MQTT_WPA_CLIENT_PRIVATE_KEY,    // 54
    TRANSFER_MQTTS_CERTIFICATE_AUTHORITY,    // 55
    CONFIGURE_CONNECTION_TIMEOUT,            // 56 slot
    CONFIGURE_TARGET_MAC_ADDRESS,            // 57 slot
    CONFIGURE_STANDBY_MODE_TIMEOUT,          // 58 slot
    CONFIGURE_REGION_AND_SITE_IDS,           // 59 slot
    CONFIGURE_ALERT,                         // 60 set alert config (ACKed as CONFIGURE_ALERT)
    CLEAR_ALERT_CONFIG,                      // 61 slot
    ENABLE_SPO2_ALERT_CONFIG_OUTPUT,         // 62 slot
    ENABLE_PR_ALERT_CONFIG_OUTPUT,           // 63 slot
    DISABLE_SPO2_ALERT_CONFIG_OUTPUT,        // 64 slot
    DISABLE_PR_ALERT_CONFIG_OUTPUT,          // 65 slot
    GET_SPO2_ALERT_CONFIG,                   // 66 slot
    GET_PR_ALERT_CONFIG,                     // 67 slot
}
