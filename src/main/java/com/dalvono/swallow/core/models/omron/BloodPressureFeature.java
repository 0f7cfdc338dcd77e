package com.dalvono.swallow.core.models.omron;

import com.dalvono.swallow.core.common.util.Bytes;

/**
 * The GATT BloodPressureFeature characteristic: a 2-byte little-endian bit field of supported features,
 * read once at connect (OmronPacketParser). Written from its callers.
 */
public final class BloodPressureFeature {
    private final long features;

    public BloodPressureFeature(byte[] data) {
        this.features = Bytes.INSTANCE.parse2BytesAsInt(data, 0, true);
    }

    public long getFeatures() {
        return features;
    }

    @Override
    public String toString() {
        return "BloodPressureFeature{features=0x" + Long.toHexString(features) + '}';
    }
}
