/*
 * Holds one shared logger tagged "ThresholdSTNG", used by ThresholdSettingsAdapter.
 */
package app.navigation;

import app.log.TaggedLogger;
import app.share.ShareUtils;

public final class ThresholdLog {

    public static final TaggedLogger logger = ShareUtils.createLogger("ThresholdSTNG");
}
