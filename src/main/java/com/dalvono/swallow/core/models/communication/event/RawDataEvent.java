package com.dalvono.swallow.core.models.communication.event;

import messages.Message2;
import messages.BaseMessage;

/**
 * Event carrying raw data of any device.
 *
 * @param data the raw data.
 */
public final class RawDataEvent extends BaseMessage {
    private final byte[] data;

    public final byte[] getData() {
        return this.data;
    }

    /**
     * The event is tagged SUPPORTED_DATA whatever device the bytes came from.
     */
    public RawDataEvent(byte[] data) {
        super(Message2.MessageType.SUPPORTED_DATA);
        this.data = data;
    }
}
