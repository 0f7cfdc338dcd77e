/*
 * Message types for temperature data: the base passes a message type to BaseMessage, ParameterData
 * fixes it to PARAMETER_DATA, and KinsaTemperatureParameter holds the Kinsa measurement that
 * CategoryEventDecoder builds from 7-byte payloads.
 */
package app.centroid;

import com.dalvono.swallow.core.models.kinsa.KinsaTemperatureMeasurement;
import messages.BaseMessage;
import messages.Message2;

public abstract class TemperatureParameter extends BaseMessage {
    public TemperatureParameter(Message2.MessageType messageType, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        super(messageType);
    }

    public static abstract class ParameterData extends TemperatureParameter {
        /**
         * The marker argument is ignored and callers pass null.
         */
        public ParameterData(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            super(Message2.MessageType.PARAMETER_DATA, null);
        }

        public static final class KinsaTemperatureParameter extends ParameterData {
            public final KinsaTemperatureMeasurement measurement;

            public KinsaTemperatureParameter(KinsaTemperatureMeasurement kinsaTemperatureMeasurement) {
                super(null);
                this.measurement = kinsaTemperatureMeasurement;
            }
        }
    }
}
