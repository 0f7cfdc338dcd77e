/*
 * Holds one shared logger, created once with the tag "TrendSTNG".
 */
package app.navigation;

import app.log.TaggedLogger;
import app.share.ShareUtils;

public final class TrendLog {

    public static final TaggedLogger logger = ShareUtils.createLogger("TrendSTNG");
}
