package app.navigation;

import checks.NullChecks;
import functions.RunAction;
import app.model.Tag;

import java.util.UUID;

/**
 * Completion action for a tag removal that only logs the tag id and session UUID. The fragment,
 * tag and UUID must all be non-null, or the checks throw.
 */
public final class TagRemovalRunnable implements RunAction {
    public final SelectionFragment fragment;
    public final Tag tag;
    public final UUID $sessionUUID;

    public TagRemovalRunnable(final SelectionFragment fragment, final Tag tag, final UUID $sessionUUID) {
        this.fragment = fragment;
        this.tag = tag;
        this.$sessionUUID = $sessionUUID;
    }

    @Override
    public final void run() {
        final SelectionFragment this$0 = this.fragment;
        final Tag $tag = this.tag;
        final UUID sessionUUID = this.$sessionUUID;
        final int defaultId = SelectionFragment.DEFAULT_ID;
        NullChecks.checkNotNullParameter(this$0, "this$0");
        NullChecks.checkNotNullParameter($tag, "$tag");
        NullChecks.checkNotNullParameter(sessionUUID, "$it");
        this$0.logger.debug("Removed tag " + $tag.tagId + " from session " + sessionUUID);
    }
}
