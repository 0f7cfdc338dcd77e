/*
 * Runs a session that decodes with CategoryEventDecoder category 0, so only 7-byte payloads become
 * Kinsa temperature messages, and on startStreaming turns on the vendor characteristic update;
 * events get only the base class handling.
 */
package app.centroid;

import com.dalvono.swallow.core.common.util.LogUtilKt;
import messages.Message2;
import link.Connection;
import ble.link.StreamConfig;

public final class NotifyEnableHandler extends CentroidHandler {
    static {
        LogUtilKt.taggedLog(NotifyEnableHandler.class.getSimpleName());
    }

    public NotifyEnableHandler(Connection connection, StreamConfig streamConfig) {
        // Category 0 picks the Kinsa branch of the decoder.
        super(requireConnection(connection), new CategoryEventDecoder(0), streamConfig);
    }

    private static Connection requireConnection(Connection connection) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "connection");
        return connection;
    }

    @Override // app.centroid.CentroidHandler
    public void startStreaming() {
        super.startStreaming();
        sendItem(new CharacteristicUpdateRequest.EnableCharacteristicUpdate(true));
    }

    @Override // app.centroid.CentroidHandler
    public void notifyState(Message2 message2) {
        super.notifyState(message2);
    }
}
