/*
 * Extends the sensor-mode receiver with two extra event kinds and a stricter parameter step. A
 * sensor command event carrying a byte command of type 0x06 with value 0x02 or 0x05 flags the
 * session's sensor as off. A short device info record becomes a dotted hex firmware version.
 * Neither of these event kinds is passed to the parent; all other events go to
 * SensorModeEventReceiver.processEvent. Parameter data is checked for sensor contact before the
 * parent handles it.
 */
package app.communication.receiver;

import com.dalvono.swallow.core.models.communication.CommunicationSession;

import app.event2.DeviceInfoRecordEvent;
import app.event2.ParameterDataEvent;

import app.collection.update.DataStore;

import data.AlertConfig;
import data.CommandCode;
import app.data.ParameterType;
import messages.Message2;

import kotlin.collections.ArraysKt;
import kotlin.text.CharsKt;

import codes.ShortCommandCode;
import commands.ByteCommand;
import commands.SensorCommand;
import commands.SensorCommandEvent;

/**
 * Implementation of [[EventReceiver]] for extended sensor communication.
 */
public final class ExtendedSensorReceiver extends SensorModeEventReceiver {
    public ExtendedSensorReceiver(CommunicationSession session) {
        super(session);
    }

    @Override
    public void processEvent(Message2 event) {

        if (event instanceof SensorCommandEvent) {
            SensorCommand command = ( (SensorCommandEvent) event).command;
            if (command instanceof ByteCommand) {
                ByteCommand byteCommand=(ByteCommand)command;
                // Only byte commands of type 0x06 are inspected; other command types and non-byte
                // commands pass without effect.
                if ((byte) byteCommand.type == 0x06) {
                    byte value = (byte) byteCommand.value;
                    if ( value == 0x02
                            || value == 0x05) {
                        getDataStore().updateSensorOff(getSession().getSessionId(), true);
                    }
                }
            }
        } else if (event instanceof DeviceInfoRecordEvent) {
            CommandCode infoRecord = ( (DeviceInfoRecordEvent) event).infoRecord;
            // Other CommandCode kinds give null here and are ignored.
            ShortCommandCode firmwareCode = (ShortCommandCode) (infoRecord instanceof ShortCommandCode  ? infoRecord : null);
            if (firmwareCode != null) {
                DataStore dataStore = getDataStore();
                String sessionId = getSession().getSessionId();
                short value = firmwareCode.value;
                int radix = 16;
                CharsKt.checkRadix(radix);
                CharsKt.checkRadix(radix);
                // Worked example: value 0x123 (291) gives "123", which joinToString turns into
                // "1.2.3" with a dot between each hex digit; limit -1 means no truncation.
                String intHex = Integer.toString(value, radix);
                String joinedValue = ArraysKt.joinToString(intHex.toCharArray(), ".", "", "", -1, "...", null);
                dataStore.updateFirmwareVersion(sessionId, joinedValue);
            }
        } else {
            super.processEvent(event);
        }
    }

    @Override
    public void handleParameterData( ParameterDataEvent event) {
        AlertConfig alertConfig=null;
        // Stops at the first SENSOR_CONTACT entry even if its minValue is not positive, so for
        // [contact min 0.0, contact min 2.0] alertConfig stays null and the sensor is marked off.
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
        // The parent runs the same contact check again, then updates parameters and passes
        // parameterIds to the session handler.
        super.handleParameterData(event);
    }
}
