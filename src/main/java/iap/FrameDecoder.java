/*
 * Extends IapProtocol with a frame decoding stage held in a DecoderCallback. enqueueTx creates and
 * starts a FrameParser and reports DECODING_STARTED, handleOtherFrame feeds incoming bytes to it,
 * and stop or enqueuePending drop it and report DECODING_STOPPED. Status frames are parsed for a
 * detector count, which is stored on the parser and reported as INVALID_FRAMES_REPORTED when it
 * changes to a positive value.
 */
package iap;

import java.util.Objects;

import parser.FrameParser;

import protocol.ProtocolCommands;

public class FrameDecoder extends IapProtocol {

    public DecoderCallback decoderState;

    /**
     * IapProtocol.start; decoderState is created here, so start must run before the other calls.
     */
    @Override
    public void start() {
        super.start();
        decoderState = new DecoderCallback(listener);
    }

    @Override
    public void stop() {
        super.stop();
        decoderState.reset();
    }

    public void enqueuePending() {
        decoderState.reset();
    }

    public void enqueueTx() {
        DecoderCallback decoderState = this.decoderState;
        // Throws NullPointerException at once if start has not run.
        Objects.requireNonNull(decoderState);
        (decoderState.decoder = new FrameParser(decoderState)).start();
        Listener listener = decoderState.listener;
        if (listener != null) {
            listener.onEvent(ProtocolCommands.DECODING_STARTED);
        }
    }

    /** IapProtocol's hook for frames it does not decode itself. */
    @Override
    public void handleOtherFrame(byte[] bytes) {
        FrameParser parser = decoderState.decoder;
        if (parser != null) {
            // Frames that arrive before enqueueTx or after reset are dropped.
            parser.feed(bytes);
        }
    }

    /** IapProtocol's hook for the status frames of group 4. */
    @Override
    public void handleStatusFrame(byte[] bytes) {
        decoderState.processInvalidFramePayload(bytes);
    }

    public static class DecoderCallback implements FrameParser.Callback {
        public Integer lastSeq = -1;
        public final Listener listener;
        public FrameParser decoder;

        public DecoderCallback(Listener listener) {
            this.listener = listener;
        }

        public void reset() {
            if (decoder != null) {
                decoder = null ;
            }

            // DECODING_STOPPED is reported on every reset, even when no parser was active.
            if (listener == null) return;
            listener.onEvent(ProtocolCommands.DECODING_STOPPED);
        }

        private void processInvalidFramePayload(byte[] bytes) {

            // the first byte is skipped; fixed fields follow, then one entry per detector type
            if (bytes == null || bytes.length < 9) {
                return;
            }
            int index = 1;
            int packetCount = readValue(bytes, index, 1);
            index += 1;
            int invalidFrames = readValue(bytes, index, 2);
            index += 2;
            int detectorCount = readValue(bytes, index, 4);
            index += 4;
            int detectorTypeCount = readValue(bytes, index, 1);
            index += 1;

            // Each detector entry takes 3 bytes; e.g. with 12 bytes and 9 already read, at most
            // one entry fits. The long product keeps a large count from overflowing int.
            if (detectorTypeCount < 0 || (long) detectorTypeCount * 3 > bytes.length - index) {
                return;
            }

            for (int i = 0; i < detectorTypeCount; i++) {
                int detectorType = readValue(bytes, index, 1);
                index += 1;
                int counter = readValue(bytes, index, 2);
                index += 2;
            }

            // Without an active parser, the status frame is ignored.
            if (decoder != null) {

                boolean errorCountRise = false;
                // Only a change in the count raises an event, so repeated reports of the same
                // count stay silent; e.g. 0 to 3 fires an event, 3 to 3 does not, and 3 to 0
                // updates the count without one.
                if (decoder.count != detectorCount) {
                    decoder.count = detectorCount;
                    errorCountRise = true;
                }

                if (listener != null && errorCountRise && detectorCount > 0) {
                    listener.onEvent(ProtocolCommands.INVALID_FRAMES_REPORTED);
                }
            }
        }
    }
}
