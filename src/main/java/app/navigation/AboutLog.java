/*
 * Holds one shared logger tagged "About", used by AboutAdapter when binding rows.
 */
package app.navigation;

import app.log.TaggedLogger;
import app.share.ShareUtils;

public final class AboutLog {

    public static final TaggedLogger logger = ShareUtils.createLogger("About");
}
