/*
 * Receives events for a sensor-mode session and routes them into the shared DataStore and the
 * session's communication model, both looked up by the session id. processEvent first lets
 * AppEventReceiver handle the event, then acts on three message types chosen by enum ordinal. Raw
 * packets are parsed and passed to the model, protocol data groups are buffered per group name,
 * and one type only checks that sessionHandler is set. The handle* overrides cover connection
 * state, configuration changes and downloaded data processed in coroutines on the DataStore,
 * waveform data, battery and step counts, and parameter data with a sensor contact check.
 */
package app.communication.receiver;

import eventReceiver.AppEventReceiver;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.common.util.PacketUtilKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ConnectionLink;
import com.dalvono.swallow.core.models.communication.PacketData;
import com.dalvono.swallow.core.models.dataCollection.DataObject;

import app.event2.DataCollectionWaveformEvent;
import app.event2.DeviceStatusEvent;
import app.event2.DownloadDataCollectionEvent;
import app.event2.PacketDataEvent;
import app.event2.ParameterDataEvent;
import app.event2.ProtocolDataGroupEvent;
import app.event2.WaveformDataEvent;

import app.collection.update.DataCollectionUpdateKt;
import app.collection.update.DataStore;
import app.collection.update.DownloadDataUpdateKt;
import app.collection.update.SessionBuffer;

import app.comm.model.BaseCommunicationModel;
import app.data.ParameterType;
import data.AlertConfig;
import device.ble.StreamingConfig;
import messages.ConnectionStateMessage;
import messages.Message2;

import java.util.Objects;

import app.chart.scale.Pair2;

/**
 * Implementation of [[EventReceiver]] for sensor communication.
 */
public class SensorModeEventReceiver extends AppEventReceiver {
    public SensorModeEventReceiver(CommunicationSession session) {
        super(session, StreamingConfig.SENSOR_MODE);
        LogUtilKt.taggedLog("SensorEventRCVR");
    }

    @Override
    public void processEvent(Message2 event) {
        super.processEvent(event);
        Message2.MessageType messagesType=event.getType() ;
        // Message types are matched by ordinal; a missing type matches nothing
        int typeIndex = messagesType == null ? -1 : messagesType.ordinal();
        switch (typeIndex){

            case 41:
                // The bytes are parsed with the session's model, which may be null; a null
                // PacketData means nothing is forwarded. The cast expects ordinal 41 to be a
                // PacketDataEvent, otherwise ClassCastException is thrown.
                PacketData packetData = PacketUtilKt.toPacketData(((PacketDataEvent)event).bytes,getSessionManager().findModel(getSession().getSessionId()));
                if(packetData!=null){
                    BaseCommunicationModel communicationModel = getSessionManager().findModel(getSession().getSessionId());
                    if (communicationModel != null) {
                        communicationModel.onPacketReceived(packetData);
                    }
                }
                break;

            case 22:
                // Throws NullPointerException when sessionHandler is unset; otherwise the message
                // has no further effect here.
                Objects.requireNonNull(sessionHandler);
                break;

            case 63:
                supportDataProcessor(((ProtocolDataGroupEvent)event));
                break;

        }
    }
    private void supportDataProcessor(ProtocolDataGroupEvent message) {
        DataStore dataStore = getDataStore();
        String sessionId = getSession().getSessionId();
        // Creates the session's buffer on first use so the group entry below has a place to go.
        if(dataStore.sessionBuffers.get(sessionId)==null){
            dataStore.sessionBuffers.put(sessionId,new SessionBuffer());
        }
        DataStore.sendParameterEvent(dataStore, sessionId, message.dataGroup.getGroup().name(), message);
        SessionBuffer sessionBuffer = dataStore.sessionBuffers.get(sessionId);
        if(sessionBuffer!=null) {
            String groupName = message.dataGroup.getGroup().name();
            // Keyed by group name, so each group keeps only its latest message with the time it
            // was stored; an older entry of the same group is replaced.
            sessionBuffer.entries.put(groupName, new Pair2<>(message, System.currentTimeMillis()));
        }
    }
    @Override
    public void handleConnectionEvent(ConnectionStateMessage event) {
        super.handleConnectionEvent(event);
        BaseCommunicationModel communicationModel = getSessionManager().findModel(getSession().getSessionId());
        if (communicationModel != null) {
            communicationModel.updateConnection(ConnectionLink.AppToSensor.INSTANCE, event.state);
        }
    }

    @Override
    public void handleConfigChange(DataCollectionWaveformEvent event) {
        DataStore dataStore = getDataStore();
        String sessionId = getSession().getSessionId();
        // UNDISPATCHED starts the coroutine in the calling thread and runs it until its first
        // suspension point before launch returns; DataStore serves as the coroutine scope.
        BuildersKt.launch(dataStore, EmptyCoroutineContext.INSTANCE, CoroutineStart.UNDISPATCHED, (scope, continuation) -> DataCollectionUpdateKt.DataCollectionUpdate(dataStore, sessionId, event, continuation));
    }

    @Override
    public void handleSensorStatus(DeviceStatusEvent event) {
        DataStore dataStore = getDataStore();
        String sessionId = getSession().getSessionId();
        int battery = event.batteryPercentage;
        // Battery and step count are applied in two passes, each saving the data object only if
        // one is already stored for the session; with no data object the status is dropped.
        DataObject dataObject = dataStore.dataObjects.get(sessionId);
        if (dataObject != null) {
            dataObject.setBatteryLevel(battery);
            dataStore.saveDataObject(sessionId, dataObject);
        }
        DataStore dataStore1 = getDataStore();
        String sessionId1 = getSession().getSessionId();
        int step = event.stepCount;
        DataObject dataObject1 = dataStore1.dataObjects.get(sessionId1);
        if (dataObject1 != null) {
            dataObject1.setStepCount(step);
            dataStore1.saveDataObject(sessionId1, dataObject1);
        }
    }

    @Override
    public void handleReadingEvent(DownloadDataCollectionEvent event) {
        DataStore dataStore = getDataStore();
        String sessionId = getSession().getSessionId();
        BuildersKt.launch(dataStore, EmptyCoroutineContext.INSTANCE, CoroutineStart.UNDISPATCHED, (scope, continuation) -> DownloadDataUpdateKt.DownloadDataUpdate(dataStore, sessionId, event, continuation));
    }

    @Override
    public void handleParameterData(ParameterDataEvent event) {
        AlertConfig alertConfig=null;
        // Only the first SENSOR_CONTACT entry is looked at; a contact minValue above 0.0 counts as
        // sensor on and stores the event, while no such entry or a minValue not above 0.0 marks
        // the sensor off.
        for (AlertConfig parameterDTO : event.parameters) {
            if(parameterDTO.sensorInfo==ParameterType.SENSOR_CONTACT){
                if(parameterDTO.minValue > 0.0f)
                    alertConfig=parameterDTO;
                break;
            }
        }
        if(alertConfig!=null){
            getDataStore().putParameterData(getSession().getSessionId(),event);
            getDataStore().updateSensorOff(getSession().getSessionId(),false);
        }
        else
            getDataStore().updateSensorOff(getSession().getSessionId(),true);
        // Parameters are updated whatever the contact result, and the event's parameterIds go to
        // the session handler.
        getDataStore().updateParameters(getSession().getSessionId(),event);
        this.sessionHandler.handleSystemExceptions(event.parameterIds);
    }

    @Override
    public void handleDataChanged(WaveformDataEvent event) {
        super.handleDataChanged(event);
        getDataStore().updateWaveformData(getSession().getSessionId(), event);
    }
}
