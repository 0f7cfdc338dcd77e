package com.dalvono.swallow.core.models.omron;

/**
 * The GATT Characteristic Presentation Format descriptor (0x2904): format, exponent, unit,
 * namespace, description. OmronSession reads the exponent of the height characteristic to scale the
 * height it writes. Written from its callers.
 */
public final class CharacteristicPresentationFormat {
    private final int format;
    private final int exponent;
    private final int unit;

    public CharacteristicPresentationFormat(byte[] data) {
        this.format = data[0] & 0xFF;
        // signed
        this.exponent = data[1];
        this.unit = data.length > 3 ? (data[2] & 0xFF) | (data[3] & 0xFF) << 8 : 0;
    }

    public int getFormat() {
        return format;
    }

    public int getExponent() {
        return exponent;
    }

    public int getUnit() {
        return unit;
    }
}
