/*
 * Builds channel requests that read one GATT descriptor. The constructor joins the service,
 * characteristic and descriptor UUIDs into a channel id of the form
 * service/characteristic/read#descriptor and hands it to the ChannelRequest.LoginRequest
 * constructor. The single subclass offers a shared INSTANCE.
 */
package app.centroid;

import device.ble.MedicalGattUuids;
import java.util.UUID;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class IndexedReadRequest extends ChannelRequest.LoginRequest {

    // Reads the presentation format descriptor of the height characteristic.
    public static final class DefaultReadRequest extends IndexedReadRequest {

        public static final DefaultReadRequest INSTANCE = new DefaultReadRequest();

        public DefaultReadRequest() {
            super(MedicalGattUuids.USER_DATA_SERVICE, MedicalGattUuids.HEIGHT_CHAR, MedicalGattUuids.PRESENTATION_FORMAT_DESCRIPTOR, null);
        }
    }

    public IndexedReadRequest(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid, DefaultConstructorMarker marker) {
        super(serviceUuid + "/" + characteristicUuid + "/read#" + descriptorUuid);
    }
}
