/*
 * Holds six sample arrays, one per axis for acceleration and one per axis for rotation rate. The
 * arrays are stored as passed, not copied, so later writes by the caller show up here. toString
 * prints every element, which can be long for large sample windows.
 */
package data;

import java.util.Arrays;

/**
 * 3D accelerometer and 3D gyroscope samples per axis.
 */
public class AccelerometerData {

    public final float[] accelX;
    public final float[] accelY;
    public final float[] accelZ;
    public final float[] gyroX;
    public final float[] gyroY;
    public final float[] gyroZ;

    /**
     * No length or null checks; Arrays.toString prints "null" for a missing array.
     */
    public AccelerometerData(float[] accelX, float[] accelY, float[] accelZ, float[] gyroX, float[] gyroY, float[] gyroZ) {
        this.accelX = accelX;
        this.accelY = accelY;
        this.accelZ = accelZ;
        this.gyroX = gyroX;
        this.gyroY = gyroY;
        this.gyroZ = gyroZ;
    }

    @Override
    public String toString() {
        return "AccelerometerData{" +
                "accelX=" + Arrays.toString(accelX) +
                ", accelY=" + Arrays.toString(accelY) +
                ", accelZ=" + Arrays.toString(accelZ) +
                ", gyroX=" + Arrays.toString(gyroX) +
                ", gyroY=" + Arrays.toString(gyroY) +
                ", gyroZ=" + Arrays.toString(gyroZ) +
                '}';
    }
}
