/*
 * Holds the module id argument key and the two row view types shared by DeviceSelectionAdapter.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import com.dalvono.swallow.core.ui.R;

public final class DeviceSelectionFragmentKt {
    public static final String KEY_MODULE_ID_NAME = "module_id_name";

    /**
     * The view types are the row layout ids, which keeps them distinct, so the adapter can compare
     * them with ==.
     */
    private static final int VIEW_TYPE_AIR_SENSOR = R.layout.list_item_device_type_air_sensor;

    private static final int VIEW_TYPE_DEFAULT = R.layout.list_item_device_type;

    public static final int getVIEW_TYPE_AIR_SENSOR() {
        return VIEW_TYPE_AIR_SENSOR;
    }

    public static final int getVIEW_TYPE_DEFAULT() {
        return VIEW_TYPE_DEFAULT;
    }
}
