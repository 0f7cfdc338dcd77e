/*
 * Decides whether a device handshake succeeded and exposes the result as LiveData. At construction
 * it finds the communication model for its session, keeps only device-info events for that
 * session, and compares the reported device model with the id derived from the model's module;
 * state starts Idle and becomes Completed or Failed.
 */
package com.dalvono.swallow.core.models.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.comm.model.BaseCommunicationModel
import app.comm.model.CommunicationSessionManager
import app.event2.DeviceInfoEvent
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.ModuleID
import com.dalvono.swallow.core.models.communication.SessionContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class DalvonoPatientMonitorHandshakeViewModel(
    override val session: CommunicationSession,
    private val communicationSessionModel: CommunicationSessionManager
) : ViewModel(), SessionContext {
    internal val handShakeState = MutableLiveData<HandshakeState>(HandshakeState.Idle)
    /**
     * Same object as handShakeState, typed as read-only LiveData for observers.
     */
    val state: LiveData<HandshakeState> by lazy {
        handShakeState // was toLiveData(handShakeState): read-only view of the same LiveData
    }

    init {
        viewModelScope.launch {
            // With no model for this session id the coroutine ends and state stays Idle.
            val model: BaseCommunicationModel = communicationSessionModel.findModel(session.sessionId) ?: return@launch

            model.sessionFlow.filter {
                // first carries the event's session; events for other sessions are dropped.
                it.second is DeviceInfoEvent && it.first.sessionId == session.sessionId
            }.map {
                it.second as DeviceInfoEvent
            }.collect {
                // The handshake succeeds only when the reported device matches the model's module
                if (it.deviceInfo.deviceModel == ModuleID.getDeviceId(model.moduleId)) {
                    // Avoids re-notifying observers when matching events repeat.
                    if (handShakeState.value != HandshakeState.Completed) {
                        handShakeState.value = HandshakeState.Completed
                    }
                } else {
                    // Overrides an earlier Completed if a mismatching event arrives later.
                    handShakeState.value = HandshakeState.Failed
                }
            }
        }
    }

    companion object {
        private val LOG = taggedLog("DalvonoPatientMonitorHandshakeViewModel")
    }
}
