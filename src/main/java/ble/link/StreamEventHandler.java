/*
 * Holds two StreamingCommunication callbacks chosen by kind. Kind 0 is the subscriber that
 * sendItem uses: it stores the item being sent and then every pending item into the snapshot
 * store. Kind 1 runs in doOnSubscribe of the streaming timer, where it logs and reports
 * StreamingStateMessage(1) when the timer is armed.
 */
package ble.link;

import app.log.LogFormatter;
import app.log.TaggedLogger;
import messages.StreamingStateMessage;
import request.Request;

import java.util.ArrayList;

/**
 * Queues sent items together with pending ones into the snapshot store, or reports the start of the
 * streaming timeout.
 */
public final class StreamEventHandler implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public final int kind;
    public final StreamingCommunication streamingCommunication;

    public StreamEventHandler(StreamingCommunication streamingCommunication, int kind) {
      this.kind = kind;

      this.streamingCommunication = streamingCommunication;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                {
                    StreamingCommunication communication = this.streamingCommunication;
                    Request request = (Request) obj;
                    ArrayList<Request> arrayList;
                    // Pending items are copied and cleared under pendingLock and then written
                    // under queueLock; the two locks are never held together, so sendItem adding
                    // to pendingItems does not wait on the store.
                    synchronized (communication.pendingLock) {
                        arrayList = new ArrayList<>(communication.pendingItems);
                        communication.pendingItems.clear();
                    }
                    synchronized (communication.queueLock) {
                        communication.streamingSource.setSnapshot(request);
                        // Pending items go in after the item being sent, in the order they
                        // arrived.
                        for (Request pending : arrayList) {
                            communication.streamingSource.setSnapshot(pending);
                        }
                        return;
                    }
                }
            default:
                {
                    StreamingCommunication communication = this.streamingCommunication;
                    TaggedLogger taggedLogger = communication.logger;
                    Object[] args = new Object[0];
                    taggedLogger.logger.debug(LogFormatter.format("Starting Streaming Timeout", args));
                    communication.notifyState(new StreamingStateMessage(1));
                    return;
                }
        }
    }
}
