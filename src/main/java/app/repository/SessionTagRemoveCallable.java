package app.repository;

import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * (Missing; rebuilt from its only caller, TagListFragment, which runs it when a tag that is not yet
 * on the session is toggled, and logs completion with TagRemovalRunnable.) Kind 0 links the tag
 * to the session; the caller passes no other kind.
 */
public final class SessionTagRemoveCallable implements Callable<Object> {
    public final String tagId;
    public final UUID sessionUUID;
    public final int kind;

    public SessionTagRemoveCallable(String tagId, UUID sessionUUID, int kind) {
        this.tagId = tagId;
        this.sessionUUID = sessionUUID;
        this.kind = kind;
    }

    @Override
    public Object call() {
        SessionRepository.INSTANCE.addSessionTag(sessionUUID, tagId);
        return kotlin.Unit.INSTANCE;
    }
}
