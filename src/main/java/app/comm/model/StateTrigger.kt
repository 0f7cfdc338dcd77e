package app.comm.model

/**
 * What made HubCommunicationModel move between hand-off states (lost from the project; the
 * constants are the ones the hub model adds to its trigger set). Only logged and kept with the
 * state.
 */
enum class StateTrigger {
    NETWORK_UNAVAILABLE,
    UNABLE_TO_REACH_CLOUD,
    HUB_DISCONNECTED_FROM_CLOUD,
    HUB_BLE_DISCONNECTED,
    HUB_BLE_SCAN_TIMEOUT,
    SENSOR_BLE_DISCONNECTED,
    SENSOR_BLE_SCAN_TIMEOUT,
    SENSOR_IN_RANGE_OF_HUB,
    SENSOR_OUT_OF_RANGE_OF_HUB,
}
