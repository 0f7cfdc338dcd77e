/*
 * Describes one module by its type, identifier and supported parameters, along with the state of
 * its paired sensor. A companion helper builds a separate sensor module from a hub module.
 */
package com.dalvono.swallow.core.models.communication

import app.data.ParameterType
import com.dalvono.swallow.core.common.util.isValidMacAddress
import device.protocol2.SensorConnectionState
import java.util.EnumSet

data class Module(
    var moduleType: ModuleID,
    var manufacturerName: String?,
    var identifierType: IdentifierType,
    var identifier: String?,
    var supportedParameters: EnumSet<ParameterType>,
    var pairedSensorMac: String? = null,
    var hubSensorConnectionState: SensorConnectionState? = null,
    var sensorBleRssi: Int? = RSSI_SENSOR_IN_RANGE
) {
    companion object {
        const val RSSI_SENSOR_IN_RANGE = -1

        fun getPairedSensorModule(hubModule: Module): Module {
            // The identifier is the hub's pairedSensorMac only when isValidMacAddress accepts it,
            // otherwise null. The same EnumSet instance is shared with the hub, so changing one
            // changes both.
            return Module(
                moduleType = ModuleID.AIRSPO2,
                manufacturerName = hubModule.manufacturerName,
                identifierType = IdentifierType.MAC_ADDRESS,
                identifier = if (isValidMacAddress(hubModule.pairedSensorMac)) hubModule.pairedSensorMac else null,
                supportedParameters = hubModule.supportedParameters
            )
        }
    }
}
