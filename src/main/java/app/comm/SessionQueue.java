package app.comm;

import ble.link.SnapshotStore;
import request.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * a queue for session
 */
final public class SessionQueue implements SnapshotStore {
    /**
     * FIFO order: entries are appended at the end and taken from index 0.
     */
    public final List<Request> _list = new ArrayList<Request>();

    /**
     * return a snapshot from the queue
     * @return a snapshot from the queue
     */
    @Override public Request getSnapshot() {
        // An empty queue yields null instead of throwing.
        if (_list.isEmpty()) {
            return null;
        }

        return _list.remove(0);
    }

    /**
     * store a snapshot into the queue
     * @param snapshot to store
     */
    @Override public void setSnapshot(Request snapshot) {
        // Null snapshots are dropped. While only this method adds entries, a null from getSnapshot
        // means the queue is empty.
        if (snapshot != null) {
            _list.add(snapshot);
        }
    }

    /**
     * clear queue
     */
    @Override public void clear() {
        _list.clear();
    }
}
