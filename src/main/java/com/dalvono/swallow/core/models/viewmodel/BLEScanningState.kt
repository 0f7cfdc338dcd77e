package com.dalvono.swallow.core.models.viewmodel

/**
 * States of BLEScanningViewModel, handled by the finding screens (OmronFindingFragment,
 * ModuleFindingFragment) and SelectBTDeviceDialogFragment, and logged by name as
 * CoreEvent.BluetoothScan.
 */
enum class BLEScanningState {
    IDLE,
    READY,
    SEARCHING,
    STOPPED_SEARCH,
    SINGLE_DEVICE_FOUND,
    MULTIPLE_DEVICE_FOUND,
    PAIRED,
    BLE_NOT_SUPPORTED,
    BLUETOOTH_DISABLED,
    LOCATION_DISABLED,
    TIMEOUT
}
