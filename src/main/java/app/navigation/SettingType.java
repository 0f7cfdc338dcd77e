/*
 * The three measurement settings. Each pairs a title string resource with the navigation id of its
 * destination.
 */
package app.navigation;

import com.dalvono.merlin.consumer.R;

public enum SettingType {
    Threshold(R.string.threshold, R.id.thresholdSettingsFragment),
    Trend(R.string.trend, R.id.trendSettingsFragment),
    Visibility(R.string.visibility, R.id.visibilitySettingsFragment);

    public final int titleRes;
    /**
     * A resource id named after the settings fragment that the setting leads to.
     */
    public final int fragmentId;

    SettingType(final int titleRes, final int fragmentId) {
        this.titleRes = titleRes;
        this.fragmentId = fragmentId;
    }
}
