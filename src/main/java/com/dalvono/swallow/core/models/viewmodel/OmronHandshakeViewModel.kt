/*
 * Turns the parsed events of one communication session into a handshake state exposed as LiveData.
 * On creation it looks up the session's model by id, keeps only parsed events for this session,
 * and applies each one on the main thread. A first clock event moves the state to Time, later
 * clock events move it to Completed, and a feature-info event moves it to DeviceInfo.
 */
package com.dalvono.swallow.core.models.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.centroid.ParsedEvent
import app.comm.model.CommunicationSessionManager
import com.dalvono.swallow.core.common.util.taggedLog
import com.dalvono.swallow.core.models.communication.CommunicationSession
import com.dalvono.swallow.core.models.communication.SessionContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * OmronHandshakeViewModel
 *
 * Tracks the handshake state of an Omron device from the events
 * of its communication session.
 *
 */
class OmronHandshakeViewModel(
    override val session: CommunicationSession,
    private val communicationSessionModel: CommunicationSessionManager,
) : ViewModel(), SessionContext {

    companion object {
        private val LOG = taggedLog("OmronHandshakeViewModel")
    }

    /**
     * Marks whether a clock event has already been seen; it starts false so the first one yields
     * Time.
     */
    private val timeReceived = MutableLiveData<Boolean>(false)

    private val handShakeState = MutableLiveData<HandshakeState>(HandshakeState.Idle)
    /**
     * Exposes the same instance as handShakeState, typed as read-only LiveData.
     */
    val state: LiveData<HandshakeState> by lazy { handShakeState } // was b_2.C(handShakeState): read-only view

    init {
        viewModelScope.launch {
            // If no model exists for this session id, the coroutine ends and the state stays Idle.
            val model = communicationSessionModel.findModel(session.sessionId) ?: return@launch

            model.sessionFlow.filter {
                // The pair's first element carries the session, so events of other sessions on the
                // shared flow are dropped.
                it.second is ParsedEvent && it.first.sessionId == session.sessionId
            }.map {
                it.second as ParsedEvent
            }.collect { event ->
                LOG.debug("Received omron event $event")
                // LiveData's value setter must run on the main thread.
                withContext(Dispatchers.Main) {
                    if (event is ParsedEvent.SetClockEvent) {
                        // Device has received the time
                        if (timeReceived.value != true) {
                            // Three clock events in a row give Time, then Completed, then
                            // Completed again.
                            handShakeState.value = HandshakeState.Time
                            timeReceived.value = true
                        } else {
                            handShakeState.value = HandshakeState.Completed
                        }
                    } else if (event is ParsedEvent.FeatureInfoEvent) {
                        // Any other parsed event kind leaves the state unchanged.
                        handShakeState.value = HandshakeState.DeviceInfo
                    }
                }
            }
        }
    }
}
