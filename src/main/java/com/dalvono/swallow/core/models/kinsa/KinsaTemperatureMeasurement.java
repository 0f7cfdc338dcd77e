/*
 * Builds an immutable temperature reading from a raw byte array. The Celsius value and its
 * Fahrenheit conversion are computed once in the constructor, so the getters and toString only
 * return the stored values.
 */
package com.dalvono.swallow.core.models.kinsa;

import com.dalvono.swallow.core.common.util.Bytes;

public final class KinsaTemperatureMeasurement {

    private final float temperatureInCelsius;

    private final float temperatureInFahrenheit;

    public KinsaTemperatureMeasurement(byte[] data) {
        // The parsed integer counts tenths of a degree, so a raw 372 becomes 37.2 °C.
        this.temperatureInCelsius = Bytes.INSTANCE.parse2BytesAsInt(data, 2, false) / 10.0f;
        // The conversion uses the already scaled Celsius value: 37.2 °C gives 1.8 × 37.2 + 32 =
        // 98.96 °F.
        this.temperatureInFahrenheit = celsisusToFahrenheit(this.temperatureInCelsius);
    }

    public final float getTemperatureInCelsius() {
        return this.temperatureInCelsius;
    }

    public final float getTemperatureInFahrenheit() {
        return this.temperatureInFahrenheit;
    }

    @Override
    public String toString() {
        return "KinsaTemperatureMeasurement{temperatureInFahrenheit=" + this.temperatureInFahrenheit + ", temperatureInCelsius=" + this.temperatureInCelsius + '}';
    }

    private float celsisusToFahrenheit(float celsius) {
        return (1.8f * celsius) + 32;
    }
}
