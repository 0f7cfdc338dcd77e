/*
 * Holds two StreamingCommunication callbacks chosen by kind. Kind 0 handles each streaming-timer
 * tick and calls onStreamingTimeout once no data has arrived for streamingTimeoutMs. Any other
 * kind forwards a bus Request to sendItem.
 */
package ble.link;

import app.log.LogFormatter;
import app.log.TaggedLogger;
import request.Request;

/**
 * Checks whether streaming data has timed out, or forwards received items for sending.
 */
public final class TimeoutHandler implements io.reactivex.rxjava3.functions.Consumer<Object> {
  public final int kind;
  public final StreamingCommunication streamingCommunication;

  public TimeoutHandler(StreamingCommunication streamingCommunication, int kind) {
    this.kind = kind;
    this.streamingCommunication = streamingCommunication;
  }

  @Override
  public final void accept(Object obj) {
    switch (this.kind) {
      case 0:
        {
          StreamingCommunication communication = this.streamingCommunication;
          // Holding the communication's monitor keeps a tick from running alongside start, stop or
          // stopInternal.
          synchronized (communication) {
            long elapsed = System.currentTimeMillis() - communication.lastDataTime;
            long timeout = communication.streamingTimeoutMs;
            // For example, with a 5000 ms timeout, 4999 ms since the last packet waits for the
            // next tick, while 5000 ms times out.
            if (elapsed >= timeout) {
              TaggedLogger taggedLogger = communication.logger;
              Object[] args = {timeout};
              taggedLogger.logger.debug(LogFormatter.format(
                  "Streaming data Timeout has occurred after %d milliseconds, attempting to reconnect",
                  args));
              communication.onStreamingTimeout();
            }
          }
          return;
        }
      default:
        this.streamingCommunication.sendItem((Request) obj);
        return;
    }
  }
}
