/*
 * Turns a channel id and packet into a message, with the branch picked by category. Category 0
 * turns a 7-byte payload into a Kinsa temperature parameter. Every other category splits the
 * channel id into service, characteristic and operation, and maps the temperature measurement or
 * model number characteristic to a TaiDoc event. Both branches reject a null channel id, and
 * getCode answers 0 whatever the category.
 */
package app.centroid;

import com.dalvono.swallow.core.models.communication.event.TaiDocEvent;
import com.dalvono.swallow.core.models.kinsa.KinsaTemperatureMeasurement;
import com.dalvono.swallow.core.models.taidoc.TaiDocTemperatureMeasurement;
import device.ble.DeviceInfoUuids;
import data.ProtocolPacket;
import messages.Message2;

import java.util.List;

public final class CategoryEventDecoder implements RequestHandler {
    /**
     * Fixed at construction; 0 selects the Kinsa branch and any other value, such as 1, the TaiDoc
     * branch.
     */
    public final int category;

    public CategoryEventDecoder(int category) {
        this.category = category;
    }

    @Override // app.centroid.RequestHandler
    public int getCode(String channelId) {
        switch (category) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(channelId, "channelId");
                return 0;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(channelId, "channelId");
                return 0;
        }
    }

    @Override // app.centroid.RequestHandler
    public Message2 createResponse(String channelId, ProtocolPacket packet) {
        switch (category) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(channelId, "channelId");
                byte[] data = packet.data;
                // Only a payload of exactly 7 bytes is decoded; a 6- or 8-byte payload yields
                // null.
                if (data.length == 7) {
                    return new TemperatureParameter.ParameterData.KinsaTemperatureParameter(new KinsaTemperatureMeasurement(data));
                }
                return null;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(channelId, "channelId");
                // A limit of 0 means no limit, so an id like service/characteristic/update gives
                // three parts, while a/b gives two and a/b/c/d four, and both of those end as null
                // below.
                List parts = kotlin.text.StringsKt.split(channelId, new String[]{"/"}, false, 0);
                if (!(parts.size() == 3)) {
                    parts = null;
                }
                if (parts == null) {
                    return null;
                }
                Object first = parts.get(0);
                Object second = parts.get(1);
                Object third = parts.get(2);
                String serviceUuid = (String) first;
                String characteristicUuid = (String) second;
                String operation = (String) third;
                if (kotlin.jvm.internal.Intrinsics.areEqual(characteristicUuid, DeviceInfoUuids.TEMPERATURE_MEASUREMENT_CHAR.toString())) {
                    return new TaiDocEvent.Parameter.Temperature(new TaiDocTemperatureMeasurement(new no.nordicsemi.android.ble.data.Data(packet.data)));
                }
                if (!kotlin.jvm.internal.Intrinsics.areEqual(characteristicUuid, DeviceInfoUuids.MODEL_NUMBER_CHAR.toString())) {
                    return null;
                }
                byte[] modelBytes = packet.data;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(modelBytes, "packet.data");
                // The model number payload is decoded as UTF-8 as it stands, so any trailing zero
                // bytes stay in the string.
                return new TaiDocEvent.ModelInfo(new String(modelBytes, kotlin.text.Charsets.UTF_8));
        }
    }
}
