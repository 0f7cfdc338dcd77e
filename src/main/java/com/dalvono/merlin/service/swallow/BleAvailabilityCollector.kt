/*
 * Restarts communication when Bluetooth comes back: on a false-to-true availability change, with a
 * device set, no session connected and the service in LIVE_MONITORING, it stops and then starts
 * communication on the core. It then stores the new value on the core, whatever the case.
 */
package com.dalvono.merlin.service.swallow

import com.dalvono.swallow.core.models.communication.ServiceMode
import kotlinx.coroutines.flow.FlowCollector
import app.comm.model.CommunicationSessionManager

class BleAvailabilityCollector(private val service: MerlinAppCommunicationService.AppServiceCore) :
    FlowCollector<Boolean> {
    override suspend fun emit(available: Boolean) {
        MerlinAppCommunicationService.logger.debug(
            "From bleAvailable - ${service.bleAvailable} " +
                    "to available - $available"
        )
        // bleAvailable still holds the previous value here, because it is only updated at the end.
        // So a repeated true never triggers a restart.
        if (!service.bleAvailable && available && service.device != null && !service.isReadyCheck()) {
            if (CommunicationSessionManager.serviceMode == ServiceMode.LIVE_MONITORING) {
                MerlinAppCommunicationService.logger.debug(
                    "Stopping communication, From bleAvailable - " +
                            "${service.bleAvailable} " +
                            "to available - $available"
                )
                service.stopCommunication()
                service.startCommunication()
            }
        }
        service.bleAvailable = available
    }
}
