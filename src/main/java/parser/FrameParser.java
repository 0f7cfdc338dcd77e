package parser;

/**
 * Inner parser of iap.FrameDecoder, the decoder IapCommunication switches to for protocol
 * revisions 1025-1026. Its frame layout is lost; what its caller implies survives: it is created
 * with FrameDecoder's callback, started, fed the bytes of frames IapProtocol does not decode
 * itself, and keeps the count of invalid frames the device last reported (FrameDecoder compares
 * it). feed only counts the bytes it receives once started.
 */
public class FrameParser {
    /** FrameDecoder.DecoderCallback. */
    public interface Callback {
    }

    public final Callback callback;
    public int count;
    public boolean started;
    public long received;

    public FrameParser(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        started = true;
    }

    public void feed(byte[] bytes) {
        if (started && bytes != null) {
            received += bytes.length;
        }
    }
}
