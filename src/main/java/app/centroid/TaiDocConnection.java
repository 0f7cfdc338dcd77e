/*
 * Connection built on CentroidHandler with a CategoryEventDecoder(1). After the base starts
 * streaming, it sends a model-info request and then a TemperatureMeasurement notify request with
 * true, in that order. notifyState only forwards to the base class.
 */
package app.centroid;

import com.dalvono.swallow.core.models.communication.event.TaiDocNotifyRequest;
import com.dalvono.swallow.core.models.communication.event.TaiDocUIRequest;

import link.Connection;
import ble.link.StreamConfig;
import messages.Message2;

public final class TaiDocConnection extends CentroidHandler {
    public TaiDocConnection(Connection connection, StreamConfig streamConfig) {
        super(connection, new CategoryEventDecoder(1), streamConfig);
    }

    @Override
    public void notifyState(Message2 message) {
        super.notifyState(message);
    }

    @Override
    public void startStreaming() {
        super.startStreaming();
        this.sendItem(TaiDocUIRequest.ModelInfo.INSTANCE);
        this.sendItem(new TaiDocNotifyRequest.TemperatureMeasurement(true));
    }
}
