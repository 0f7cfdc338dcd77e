package com.dalvono.swallow.core.models.taidoc;


import com.dalvono.swallow.core.common.util.Bytes;

import no.nordicsemi.android.ble.data.Data;

/**
 * One GATT Health Thermometer "Temperature Measurement" record (TaiDoc thermometer), written from
 * its callers (CategoryEventDecoder builds it from the notified Data; the TaiDoc receiver and the
 * data collection read isFahrenheit, temperatureValue, dateTime, temperatureType).
 * Layout: flags at byte 0 (bit 0 Fahrenheit, bit 1 time stamp present, bit 2 type present), the
 * temperature as an IEEE-11073 32-bit FLOAT at 1..4, then the optional 7-byte date and type byte.
 */
public final class TaiDocTemperatureMeasurement {
    private static final String[] TYPES = {null, "Armpit", "Body", "Ear", "Finger",
            "Gastro-intestinal Tract", "Mouth", "Rectum", "Toe", "Tympanum"};

    private final boolean isFahrenheit;
    private final float temperatureValue;
    private final String dateTime;
    private final String temperatureType;

    public TaiDocTemperatureMeasurement(Data data) {
        int flags = data.getIntValue(Data.FORMAT_UINT8, 0);
        this.isFahrenheit = (flags & 1) != 0;
        Float value = data.getFloatValue(Data.FORMAT_FLOAT, 1);
        this.temperatureValue = value != null ? value : Float.NaN;
        int i = 5;
        if ((flags & 2) != 0) {
            this.dateTime = Bytes.INSTANCE.parse7BytesAsDateString(data.getValue(), i, true);
            i += 7;
        } else {
            this.dateTime = null;
        }
        if ((flags & 4) != 0 && data.size() > i) {
            int type = data.getIntValue(Data.FORMAT_UINT8, i);
            this.temperatureType = type > 0 && type < TYPES.length ? TYPES[type] : null;
        } else {
            this.temperatureType = null;
        }
    }

    public boolean isFahrenheit() {
        return isFahrenheit;
    }

    public float getTemperatureValue() {
        return temperatureValue;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getTemperatureType() {
        return temperatureType;
    }

    @Override
    public String toString() {
        return "TaiDocTemperatureMeasurement{isFahrenheit=" + isFahrenheit + ", temperatureValue="
                + temperatureValue + ", dateTime=" + dateTime + ", temperatureType=" + temperatureType + '}';
    }
}
