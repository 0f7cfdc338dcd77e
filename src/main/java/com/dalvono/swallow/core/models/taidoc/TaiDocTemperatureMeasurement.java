package com.dalvono.swallow.core.models.taidoc;

/**
 * A thermometer reading from a TaiDoc device (lost from the project; written from its callers:
 * DataStore keeps the latest one per session, TaiDocReceiver reads getTemperatureValue()).
 */
public final class TaiDocTemperatureMeasurement {

    private final float temperatureValue;

    public TaiDocTemperatureMeasurement(float temperatureValue) {
        this.temperatureValue = temperatureValue;
    }

    public final float getTemperatureValue() {
        return this.temperatureValue;
    }

    @Override
    public String toString() {
        return "TaiDocTemperatureMeasurement{temperatureValue=" + this.temperatureValue + '}';
    }
}
