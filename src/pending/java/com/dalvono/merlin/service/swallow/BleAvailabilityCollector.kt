package com.dalvono.merlin.service.swallow

import com.dalvono.swallow.core.models.communication.ServiceMode
import kotlinx.coroutines.flow.FlowCollector
import model.ServiceModeHolder
import services.ServiceStatus

class BleAvailabilityCollector(private val service: MerlinAppCommunicationService.AppServiceCore) :
    FlowCollector<Boolean> {
    /**
     * Restarts communication only on a false-to-true change, with a device selected, nothing
     * connected, and LIVE_MONITORING active.
     */
    override suspend fun emit(available: Boolean) {
        ServiceStatus.logger.debug(
            "From bleAvailable - ${service.bleAvailable} " +
                    "to available - $available"
        )
        if (!service.bleAvailable && available && service.device != null && !service.isReadyCheck()) {
            if (ServiceModeHolder.current == ServiceMode.LIVE_MONITORING) {
                ServiceStatus.logger.debug(
                    "Stopping communication, From bleAvailable - " +
                            "${service.bleAvailable} " +
                            "to available - $available"
                )
                service.stopCommunication()
                service.startCommunication()
            }
        }
        // Recorded on every emission, so a repeated true does not restart again.
        service.bleAvailable = available
    }
}
