package com.dalvono.swallow.core.models.omron;

import com.dalvono.swallow.core.common.util.Bytes;

/**
 * The GATT WeightScaleFeature characteristic: a 4-byte little-endian bit field of supported features,
 * read once at connect (OmronPacketParser). Written from its callers.
 */
public final class WeightScaleFeature {
    private final long features;

    public WeightScaleFeature(byte[] data) {
        this.features = Bytes.INSTANCE.parse4BytesAsLong(data, 0, true);
    }

    public long getFeatures() {
        return features;
    }

    @Override
    public String toString() {
        return "WeightScaleFeature{features=0x" + Long.toHexString(features) + '}';
    }
}
