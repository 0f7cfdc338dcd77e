/*
 * Lists OTA failure states that are also OTAState values, so the navigation code maps any of them
 * to the exception screen. Each constant holds a title and a subtitle string resource id, plus a
 * flag telling the UI to hide the set-up-later option. The four update-failure cases share one
 * title and differ only in their subtitle.
 */
package com.dalvono.swallow.core.ui.ota;

import com.dalvono.swallow.core.ui.R;

public enum OTAException implements OTAState {
    PACKAGE_INVALID(R.string.ota_package_failed, R.string.ota_package_failed_subtitle, true),
    INTERRUPTED(R.string.ota_update_failed, R.string.ota_update_failed_subtitle, true),
    FAILED(R.string.ota_update_failed, R.string.ota_update_failed_no_retry_subtitle, true),
    FAILED_RETRY(R.string.ota_update_failed, R.string.ota_update_failed_retry_subtitle),
    FAILED_REINSTALL_REQUIRED(R.string.ota_update_failed, R.string.ota_update_failed_reinstall_required_subtitle, true),
    BATTERY(R.string.ota_battery_low_title, R.string.ota_battery_low_sub_title),
    NO_CONNECTION(R.string.ota_lost_connection_title, R.string.ota_lost_connection_subtitle, true);

    private final int title;
    private final int subTitle;
    /**
     * True for five of the seven constants; only FAILED_RETRY and BATTERY leave it false.
     */
    private final boolean hideSetupLater;

    OTAException(int title, int subTitle, boolean hideSetupLater) {
        this.title = title;
        this.subTitle = subTitle;
        this.hideSetupLater = hideSetupLater;
    }

    /**
     * Short form used by FAILED_RETRY and BATTERY; it sets hideSetupLater to false.
     */
    OTAException(int title, int subTitle) {
        this(title, subTitle, false);
    }

    public final boolean getHideSetupLater() {
        return hideSetupLater;
    }

    public final int getSubTitle() {
        return subTitle;
    }

    public final int getTitle() {
        return title;
    }
}
