package com.dalvono.swallow.core.models.viewmodel

/**
 * Progress of the handshake after a device is connected during onboarding
 * (OmronHandshakeViewModel: Time after the clock is set, DeviceInfo on the feature info,
 * Completed; DalvonoPatientMonitorHandshakeViewModel: Completed or Failed).
 */
sealed class HandshakeState {
    object Idle : HandshakeState()
    object Time : HandshakeState()
    object DeviceInfo : HandshakeState()
    object Completed : HandshakeState()
    object Failed : HandshakeState()

    override fun toString(): String = javaClass.simpleName
}
