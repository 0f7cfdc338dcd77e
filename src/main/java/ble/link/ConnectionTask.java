/*
 * Runnable posted by StreamingCommunication: kind 0 takes the current snapshot from the streaming
 * source and passes it to handleItem, and any other kind calls stop().
 */
package ble.link;

import request.Request;

/**
 * Runnable that either hands the next queued item to the communication or stops the communication.
 */
public final class ConnectionTask implements Runnable {
    public final int kind;
    public final StreamingCommunication streamingCommunication;

    public ConnectionTask(StreamingCommunication streamingCommunication, int kind) {
      this.kind = kind;

      this.streamingCommunication = streamingCommunication;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                StreamingCommunication communication = this.streamingCommunication;
                if (communication.streamingSource != null) {
                    Request item;
                    // StreamEventHandler and stopInternal hold the same queueLock while they
                    // change the store; handleItem runs only after the lock is released, so
                    // sending does not block new snapshots.
                    synchronized (communication.queueLock) {
                        item = communication.streamingSource.getSnapshot();
                    }
                    if (item != null) {
                        communication.handleItem(item);
                        return;
                    }
                    return;
                }
                return;
            default:
                this.streamingCommunication.stop();
                return;
        }
    }
}
