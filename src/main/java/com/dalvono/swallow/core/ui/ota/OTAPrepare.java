/*
 * Preparation stages of an OTA update, each carrying the string resource id of its subtitle; as
 * OTAState values they fit wherever a state is expected.
 */
package com.dalvono.swallow.core.ui.ota;

import com.dalvono.swallow.core.ui.R;

public enum OTAPrepare implements OTAState {

    READING_PACKAGE_INFO(R.string.ota_package_reading_subtitle),
    RETRIEVING_UPDATE_INFO(R.string.ota_update_retrieving_subtitle),
    CONFIGURING_UPDATE(R.string.ota_update_configuring_subtitle),
    RECONNECTING(R.string.ota_update_connecting_subtitle);

    /**
     * Holds an R.string id, not the text itself, so callers resolve it through Android resources.
     */
    private final int subTitle;

    OTAPrepare(final int subTitle) {
        this.subTitle = subTitle;
    }

    public final int getSubTitle() {
        return subTitle;
    }
}
