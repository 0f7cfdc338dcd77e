/*
 * A measured value with its confidence and an exception bit field; it is invalid when bit value 4
 * is set, and serializes to 10 big-endian bytes: value, confidence, then the short.
 */
package com.dalvono.merlin.library.opengl;

import java.nio.ByteBuffer;

public final class Parameter {

    public float value;
    public float confidence;
    public short exception;

    public Parameter(float value, float confidence, short exception) {
        this.value = value;
        this.confidence = confidence;
        this.exception = exception;

    }

    public boolean isValid() {
        return (exception & 4) != 4;
    }

    public byte[] getBytes() {
        final ByteBuffer buff = ByteBuffer.allocate(10);
        buff.putFloat(this.value);
        buff.putFloat(this.confidence);
        buff.putShort(this.exception);
        return buff.array();
    }
}
