/*
 * Callback receiving a scale's value range and padding offset via setRange.
 */
package ui.scale;

public interface ValueRangeListener {
    void setRange(float min, float max, float axisOffset);
}
