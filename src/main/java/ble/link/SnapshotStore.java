package ble.link;

import request.Request;

/** Holds a snapshot that can be read, replaced and cleared. */
public interface SnapshotStore {
    Request getSnapshot();
    /**
     * Replaces whatever snapshot is held, while clear removes it.
     */
    void setSnapshot(Request snapshot);
    void clear();
}
