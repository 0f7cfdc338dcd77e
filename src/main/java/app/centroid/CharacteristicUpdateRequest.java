/*
 * Builds an enable request whose channel id joins two UUIDs and the word update with slashes, as
 * in S/C/update, the three-part form that decoders split back apart; the nested class fixes both
 * vendor UUIDs.
 */
package app.centroid;

import device.ble.VendorUuids;

import java.util.UUID;

public abstract class CharacteristicUpdateRequest extends ChannelRequest.EnableRequest {
    public CharacteristicUpdateRequest(UUID serviceUuid, UUID characteristicUuid, boolean enable, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        super(serviceUuid + "/" + characteristicUuid + "/update", enable);
    }

    public static final class EnableCharacteristicUpdate extends CharacteristicUpdateRequest {
        public EnableCharacteristicUpdate(boolean enable) {
            super(VendorUuids.VENDOR_ZERO_UUID, VendorUuids.VENDOR_TWO_UUID, enable, null);
        }
    }
}
