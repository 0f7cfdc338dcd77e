/*
 * Rx Action that logs, through the fragment's logger, that a tag was removed from a session,
 * naming the tag id and the session UUID. It does nothing beyond that log line.
 */
package app.navigation;

import io.reactivex.functions.Action;
import kotlin.jvm.internal.Intrinsics;
import app.model.Tag;

import java.util.UUID;

public final class TagRemovalRunnable implements Action {
    public final TagListFragment fragment;
    public final Tag tag;
    public final UUID $sessionUUID;

    public TagRemovalRunnable(final TagListFragment fragment, final Tag tag, final UUID $sessionUUID) {
        this.fragment = fragment;
        this.tag = tag;
        this.$sessionUUID = $sessionUUID;
    }

    @Override
    public final void run() {
        final TagListFragment this$0 = this.fragment;
        final Tag $tag = this.tag;
        final UUID sessionUUID = this.$sessionUUID;
        // Each of the three captured values is checked for null first, so a null throws before
        // anything is logged.
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($tag, "$tag");
        Intrinsics.checkNotNullParameter(sessionUUID, "$it");
        this$0.logger.debug("Removed tag " + $tag.id + " from session " + sessionUUID);
    }
}
