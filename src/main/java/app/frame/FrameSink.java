package app.frame;

/**
 * Receiver of the frames FrameParser completes. FrameParser dispatches a frame by its message id
 * into the IAP decoder (iap.IapProtocol), the only implementation.
 */
public interface FrameSink {
}
