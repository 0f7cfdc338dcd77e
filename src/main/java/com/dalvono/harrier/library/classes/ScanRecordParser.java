/*
 * Reads little-endian 1-, 2-, 4- and 8-byte values from a byte array one after another, with each
 * read moving an offset forward by its size; for example, bytes 01 00 read by getShort give 1.
 */
package com.dalvono.harrier.library.classes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ScanRecordParser {
    private ByteBuffer bufferArray;
    private int position;

    public ScanRecordParser(byte[] scanRecord) {
    this.bufferArray = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);
    this.position = 0;
    }

    public long getLong() {
    // Reads at an absolute index, so past the end it throws IndexOutOfBoundsException before the
    // offset moves.
    long result = this.bufferArray.getLong(this.position);
    this.position += 8;
    return result;
    }

    public int getInt() {
    int result = this.bufferArray.getInt(this.position);
    this.position += 4;
    return result;
    }

    public short getShort() {
    short result = this.bufferArray.getShort(this.position);
    this.position += 2;
    return result;
    }

    public byte getByte() {
    byte result = this.bufferArray.get(this.position);
    this.position += 1;
    return result;
    }
    }
