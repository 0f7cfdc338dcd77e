package app.centroid;

import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.communication.event.ContourEvent;
import com.dalvono.swallow.core.models.contour.GlucoseFeature;
import com.dalvono.swallow.core.models.contour.GlucoseMeasurement;
import com.dalvono.swallow.core.models.contour.GlucoseMeasurementContext;
import app.log.TaggedLogger;
import device.ble.StandardUuids;
import messages.Message2;
import data.ProtocolPacket;

import java.util.ArrayList;

public final class ContourEventDecoder implements RequestHandler {
    public static final TaggedLogger LOG = LogUtilKt.taggedLog(ContourEventDecoder.class.getSimpleName());

    @Override // app.centroid.RequestHandler
    public int getCode(String channelId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(channelId, "channelId");
        BleChannel findChannel = findChannel(channelId);
        return findChannel != null ? findChannel.operation : 0;
    }

    @Override // app.centroid.RequestHandler
    public Message2 createResponse(String channelId, ProtocolPacket packet) {
        ContourEvent contourEvent = null;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(channelId, "channelId");
        BleChannel findChannel = BleChannel.parse(channelId);
        if (findChannel == null) {
            return null;
        }
        String characteristicUuid = findChannel.characteristicUuid;
        if (kotlin.jvm.internal.Intrinsics.areEqual(characteristicUuid, StandardUuids.MODEL_NUMBER_CHAR.toString())) {
            String modelNumber = parseDeviceInfo(packet);
            contourEvent = new ContourEvent.DeviceInfo.ModelNumber(modelNumber);
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(characteristicUuid, StandardUuids.SERIAL_NUMBER_CHAR.toString())) {
            String serialNumber = parseDeviceInfo(packet);
            contourEvent = new ContourEvent.DeviceInfo.SerialNumber(serialNumber);
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(characteristicUuid, StandardUuids.FIRMWARE_REVISION_CHAR.toString())) {
            String firmware = parseDeviceInfo(packet);
            contourEvent = new ContourEvent.DeviceInfo.Firmware(firmware);
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(characteristicUuid, StandardUuids.MANUFACTURER_NAME_CHAR.toString())) {
            String rawName = parseDeviceInfo(packet);
            String[] words;
            if (rawName.isEmpty()) {
                words = new String[0];
            } else {
                // split where the character type changes, keeping a capital with the lower-case run after it
                char[] chars = rawName.toCharArray();
                ArrayList<String> list = new ArrayList<>();
                int currentType = Character.getType(chars[0]);
                int tokenStart = 0;
                for (int pos = 1; pos < chars.length; pos++) {
                    int type = Character.getType(chars[pos]);
                    if (type != currentType) {
                        if (type == Character.LOWERCASE_LETTER && currentType == Character.UPPERCASE_LETTER) {
                            int newTokenStart = pos - 1;
                            if (newTokenStart != tokenStart) {
                                list.add(new String(chars, tokenStart, newTokenStart - tokenStart));
                                tokenStart = newTokenStart;
                            }
                        } else {
                            list.add(new String(chars, tokenStart, pos - tokenStart));
                            tokenStart = pos;
                        }
                        currentType = type;
                    }
                }
                list.add(new String(chars, tokenStart, chars.length - tokenStart));
                words = list.toArray(new String[list.size()]);
            }
            String manufacturerName = null;
            if (words != null) {
                int length = words.length;
                if (length <= 0) {
                    manufacturerName = "";
                } else {
                    StringBuilder builder = new StringBuilder(length * 16);
                    for (int i = 0; i < length; i++) {
                        if (i > 0) {
                            builder.append(' ');
                        }
                        if (words[i] != null) {
                            builder.append(words[i]);
                        }
                    }
                    manufacturerName = builder.toString();
                }
            }
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(manufacturerName, "parseDeviceInfo(packet).\u2026), ' ')\n                }");
            contourEvent = new ContourEvent.DeviceInfo.ManufacturerName(manufacturerName);
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(characteristicUuid, StandardUuids.GLUCOSE_FEATURE_CHAR.toString())) {
            byte[] bytes = packet.data;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bytes, "packet.data");
            contourEvent = new ContourEvent.Feature.Glucose(new GlucoseFeature(bytes));
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(characteristicUuid, StandardUuids.GLUCOSE_MEASUREMENT_CHAR.toString())) {
            byte[] bytes2 = packet.data;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bytes2, "packet.data");
            contourEvent = new ContourEvent.Data.Glucose(new GlucoseMeasurement(bytes2));
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(characteristicUuid, StandardUuids.GLUCOSE_CONTEXT_CHAR.toString())) {
            byte[] bytes3 = packet.data;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bytes3, "packet.data");
            contourEvent = new ContourEvent.Data.GlucoseContext(new GlucoseMeasurementContext(bytes3));
        } else {
            LOG.info("Unknown characteristic: " + findChannel.characteristicUuid);
        }
        return contourEvent;
    }

    public BleChannel findChannel(String channelId) {
        return BleChannel.parse(channelId);
    }

    public final String parseDeviceInfo(ProtocolPacket packet) {
        byte[] data = packet.data;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(data, "packet.data");
        return kotlin.text.StringsKt.replace(new String(data, kotlin.text.Charsets.UTF_8), "\u0000", "", false);
    }
}
