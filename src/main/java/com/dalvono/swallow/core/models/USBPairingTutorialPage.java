/*
 * Defines the two pages of the USB pairing tutorial in display order. Each page carries a large
 * drawable, a small drawable and an optional text resource. Both current pages pass the same image
 * for both sizes and a non-null text.
 */
package com.dalvono.swallow.core.models;

import com.dalvono.merlin.consumer.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum USBPairingTutorialPage {
    ConnectDevice(
            R.drawable.ispo2_device_info_image_1,
            R.drawable.ispo2_device_info_image_1,
            Integer.valueOf(R.string.ispo2_connect_rx)
    ),
    PlaceSensor(
            R.drawable.ispo2_device_info_image_2,
            R.drawable.ispo2_device_info_image_2,
            Integer.valueOf(R.string.ispo2_place_sensor_on_finger)
    );

    private final int largeDrawableRes;

    private final int smallDrawableRes;
    /**
     * Boxed so that a page can have no text. Null arises when bit 4 of the mask constructor below
     * is set.
     */
    private final Integer textRes;

    USBPairingTutorialPage(int largeDrawableRes, int smallDrawableRes, Integer textRes) {
        this.largeDrawableRes = largeDrawableRes;
        this.smallDrawableRes = smallDrawableRes;
        this.textRes = textRes;
    }

    public final int getLargeDrawableRes() {
        return this.largeDrawableRes;
    }

    public final int getSmallDrawableRes() {
        return this.smallDrawableRes;
    }

    public final Integer getTextRes() {
        return this.textRes;
    }

    /**
     * Each set bit in mask replaces an argument with its default. Bit 4 covers the third argument,
     * so mask 4 yields a page whose text is null.
     */
    USBPairingTutorialPage(int largeDrawableRes, int smallDrawableRes, Integer textRes, int mask, DefaultConstructorMarker marker) {
        this(largeDrawableRes, smallDrawableRes, (mask & 4) != 0 ? null : textRes);
    }
}
