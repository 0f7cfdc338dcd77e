/*
 * Runs a glucose meter session on top of CentroidHandler, with a ContourEventDecoder turning
 * packets into events. startStreaming sends one batch that enables glucose measurement and context
 * updates and adds the feature and device information requests. notifyState waits for the
 * read-channel-config message of the glucose measurement characteristic before it sends the record
 * access control point request.
 */
package app.centroid;

import app.log.LogFormatter;
import app.log.TaggedLogger;
import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.communication.event.ContourUIRequest;
import com.dalvono.swallow.core.models.communication.event.ContourUpdateRequest;
import device.ble.StandardUuids;
import kotlin.collections.CollectionsKt;
import messages.Message2;
import link.Connection;
import ble.link.StreamConfig;

public final class ContourHandler extends CentroidHandler {
    public static final TaggedLogger LOG2 = LogUtilKt.taggedLog(ContourHandler.class.getSimpleName());

    public ContourHandler(Connection con, StreamConfig settings) {
        // The connection is null-checked in a static helper because nothing may run before
        // super().
        super(requireConnection(con), new ContourEventDecoder(), settings);
    }

    private static Connection requireConnection(Connection connection) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(connection, "connection");
        return connection;
    }

    @Override // app.centroid.CentroidHandler
    public void startStreaming() {
        super.startStreaming();
        // The list keeps the order given: the two update enables come before the five information
        // requests.
        sendItem(new LoginRequest(CollectionsKt.listOf(new ChannelRequest[]{new ContourUpdateRequest.GlucoseMeasurement(true), new ContourUpdateRequest.GlucoseMeasurementContext(true), ContourUIRequest.GlucoseFeature.INSTANCE, ContourUIRequest.ModelNumberInfo.INSTANCE, ContourUIRequest.FirmwareInfo.INSTANCE, ContourUIRequest.SerialNumberInfo.INSTANCE, ContourUIRequest.ManufacturerNameInfo.INSTANCE})));
    }

    @Override // app.centroid.CentroidHandler
    public void notifyState(Message2 message2) {
        super.notifyState(message2);
        LOG2.debug("Received event: " + message2);
        if (message2 instanceof ChannelInfoRequest.ReadChannelRequest.ReadChannelConfig) {
            BleChannel channel = BleChannel.parse(((ChannelInfoRequest.ReadChannelRequest.ReadChannelConfig) message2).channelId);
            // A channel id that does not parse into a BleChannel is logged and ignored.
            if (channel == null) {
                LOG2.logger.debug(LogFormatter.format("Unknown channel id", new Object[0]));
                return;
            }
            // Config messages for any other characteristic send nothing.
            if (kotlin.jvm.internal.Intrinsics.areEqual(channel.characteristicUuid, StandardUuids.GLUCOSE_MEASUREMENT_CHAR.toString())) {
                sendItem(new ContourUpdateRequest.RecordAccessControlPoint(true));
            }
        }
    }
}
