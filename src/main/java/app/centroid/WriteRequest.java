/*
 * Builds write requests. The constructor joins the service and characteristic UUIDs into
 * service/characteristic/write and passes it with the payload to ChannelRequest.DataRequest. Most
 * subclasses take bytes supplied by the caller. SetCurrentTimeWrite encodes the local clock
 * itself, in the ten-byte layout that OmronPacketParser reads back from the same characteristic.
 */
package app.centroid;

import device.ble.MedicalGattUuids;
import java.util.Calendar;
import java.util.UUID;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class WriteRequest extends ChannelRequest.DataRequest {

    public static final class CountWrite extends WriteRequest {
        public CountWrite(byte[] data) {
            super(MedicalGattUuids.USER_DATA_SERVICE, MedicalGattUuids.USER_INDEX_CHAR, data, null);
        }
    }

    public static final class FormatWrite extends WriteRequest {
        public FormatWrite(byte[] data) {
            super(MedicalGattUuids.USER_DATA_SERVICE, MedicalGattUuids.HEIGHT_CHAR, data, null);
        }
    }

    public static final class NotifyConfigWrite extends WriteRequest {
        public NotifyConfigWrite(byte[] data) {
            super(MedicalGattUuids.USER_DATA_SERVICE, MedicalGattUuids.COUNTER_CHAR, data, null);
        }
    }

    public static final class RecordAccessWrite extends WriteRequest {
        public RecordAccessWrite(byte[] data) {
            super(MedicalGattUuids.CUSTOM_SERVICE_ONE, MedicalGattUuids.RECORD_ACCESS_CONTROL_CHAR, data, null);
            Intrinsics.checkNotNullParameter(data, "data");
        }
    }

    public static final class SecondaryWrite extends WriteRequest {
        public SecondaryWrite(byte[] data) {
            super(MedicalGattUuids.USER_DATA_SERVICE, MedicalGattUuids.DATE_OF_BIRTH_CHAR, data, null);
        }
    }

    public static final class SetCurrentTimeWrite extends WriteRequest {
        public SetCurrentTimeWrite() {
            // The time is sampled when the request is constructed, not when it is sent, so a
            // request held before sending carries an older time.
            super(MedicalGattUuids.CURRENT_TIME_SERVICE, MedicalGattUuids.CURRENT_TIME_CHAR, currentTimeBytes(), null);
        }

        // Year (little endian), month, day, hour, minute, second, day of week,
        // 1/256 fractions of a second and a trailing flag byte.
        private static byte[] currentTimeBytes() {
            byte[] bytes = new byte[10];
            // Calendar.getInstance uses the default time zone, so the device receives local
            // wall-clock time.
            Calendar instance = Calendar.getInstance();
            int year = instance.get(1);
            bytes[0] = (byte) year;
            // The (byte) cast on the line above keeps the low eight bits of the year, and this
            // byte keeps the next eight, giving little-endian order.
            bytes[1] = (byte) ((year >> 8) & 255);
            // Calendar months count from 0, so January becomes 1.
            bytes[2] = (byte) (instance.get(2) + 1);
            bytes[3] = (byte) instance.get(5);
            bytes[4] = (byte) instance.get(11);
            bytes[5] = (byte) instance.get(12);
            bytes[6] = (byte) instance.get(13);
            // Calendar counts Sunday as 1 through Saturday as 7, and this maps Monday to 1 and
            // Sunday to 7. For example, Sunday gives (1+5)%7+1 = 7 and Monday gives (2+5)%7+1 = 1.
            bytes[7] = (byte) (((instance.get(7) + 5) % 7) + 1);
            // Milliseconds are scaled to 256ths of a second: 500 ms gives 128 and 999 ms gives
            // 255, so the value always fits in one byte.
            bytes[8] = (byte) ((instance.get(14) * 256) / 1000);
            bytes[9] = (byte) 1;
            return bytes;
        }
    }

    public static final class UserControlWrite extends WriteRequest {
        public UserControlWrite(byte[] data) {
            super(MedicalGattUuids.USER_DATA_SERVICE, MedicalGattUuids.USER_CONTROL_POINT_CHAR, data, null);
            Intrinsics.checkNotNullParameter(data, "data");
        }
    }

    public WriteRequest(UUID serviceUuid, UUID characteristicUuid, byte[] data, DefaultConstructorMarker marker) {
        super(serviceUuid + "/" + characteristicUuid + "/write", data);
    }
}
