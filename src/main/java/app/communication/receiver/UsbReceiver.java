/*
 * Handles events for a USB session: connection changes update the model's app-to-USB link,
 * parameter data updates the DataStore parameters and reports parameterIds to the session handler
 * with no sensor contact check, and waveform data is passed to the parent before being stored.
 */
package app.communication.receiver;

import eventReceiver.AppEventReceiver;

import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ConnectionLink;

import app.event2.ParameterDataEvent;
import app.event2.WaveformDataEvent;

import app.comm.model.BaseCommunicationModel;
import device.ble.StreamingConfig;
import messages.ConnectionStateMessage;

/**
 * Implementation of [[EventReceiver]] for USB communication.
 */
public final class UsbReceiver extends AppEventReceiver {
    public UsbReceiver(CommunicationSession session) {
        super(session, StreamingConfig.SENSOR_MODE);
    }

    @Override
    public void handleConnectionEvent(ConnectionStateMessage event) {
        super.handleConnectionEvent(event);
        // The model may be absent for the session id, in which case the link state is not
        // recorded.
        BaseCommunicationModel communicationModel = getSessionManager().findModel(getSession().getSessionId());
        if (communicationModel != null) {
            communicationModel.updateConnection(ConnectionLink.AppToUSB.INSTANCE, event.state);
        }
    }

    @Override
    public void handleParameterData(ParameterDataEvent event) {
        getDataStore().updateParameters(getSession().getSessionId(),event);
        this.sessionHandler.handleSystemExceptions(event.parameterIds);
    }

    @Override
    public void handleDataChanged(WaveformDataEvent event) {
        super.handleDataChanged(event);
        getDataStore().updateWaveformData(getSession().getSessionId(), event);
    }
}
