/*
 * Holds one shared logger with the visibility settings tag.
 */
package app.navigation;

import app.log.TaggedLogger;
import app.share.ShareUtils;

public final class VisibilitySettingsLog {
    public static final TaggedLogger logger = ShareUtils.createLogger("VisSTNG");
}
