package data;

/**
 * One entry of a sensor's GET_DATABASE_INFO answer (lost from the project; written from
 * DatabaseInfoEvent and BackFillRequestManager, which looks up the entry whose index it asked
 * for and walks the sessions from oldestSessionId over sessionCount).
 */
public final class DatabaseRecord {
    public final int index;
    public final int oldestSessionId;
    public final int sessionCount;

    public DatabaseRecord(int index, int oldestSessionId, int sessionCount) {
        this.index = index;
        this.oldestSessionId = oldestSessionId;
        this.sessionCount = sessionCount;
    }

    public int getIndex() { return index; }

    public int getOldestSessionId() { return oldestSessionId; }

    public int getSessionCount() { return sessionCount; }
}
