/*
 * Maps a tutorial page to the string resource shown as its text. For the connect page, the device
 * module also decides the string. getTextByPage switches on the page, and only for ConnectDevice
 * does it ask getResByModuleID to choose between the ISPO2 and ISPO2_RX strings.
 */
package com.dalvono.swallow.core.models;

import com.dalvono.merlin.consumer.R;
import com.dalvono.swallow.core.models.communication.ModuleID;

import kotlin.jvm.internal.Intrinsics;

import kotlin.NoWhenBranchMatchedException;

public final class USBPairingTutorialKt {

    /**
     * Returns the first resource for ISPO2 and the second for ISPO2_RX. A null moduleID or any
     * other constant falls through to the IllegalStateException.
     */
    private static final int getResByModuleID(ModuleID moduleID, int ispo2Res, int ispo2RxRes) {
        if (moduleID != null) {
            switch (moduleID) {
                case ISPO2:
                    return ispo2Res;
                case ISPO2_RX:
                    return ispo2RxRes;
            }
        }
        throw new IllegalStateException("Unknown ModuleID : " + moduleID);
    }

    /**
     * PlaceSensor never reads moduleID, so a null module throws only for ConnectDevice.
     */
    public static final int getTextByPage(USBPairingTutorialPage textByPage, ModuleID moduleID) {
        int resByModuleID;
        Intrinsics.checkNotNullParameter(textByPage, "<this>");
        switch (textByPage) {
            case ConnectDevice:
                resByModuleID = getResByModuleID(moduleID, R.string.ispo2_connect, R.string.ispo2_connect_rx);
                break;
            case PlaceSensor:
                resByModuleID = R.string.ispo2_place_sensor_on_finger;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return resByModuleID;
    }
}
