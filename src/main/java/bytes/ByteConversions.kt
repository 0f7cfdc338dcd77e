package bytes

// Top-level byte helpers that app/measurement/TrendPage imports (bytes.bytesToUShort/UInt/Int).
// Bytes are passed highest first, as TrendPage's comments say ("Multi-byte header fields pass their
// bytes highest index first"); they build on ByteUtil.combine.

/** Two bytes, high first, as an unsigned 16-bit value. */
fun bytesToUShort(high: Byte, low: Byte): UShort = ByteUtil.combine(high, low).toUShort()

/** Two bytes, high first, as a non-negative Int (0..65535). */
fun bytesToInt(high: Byte, low: Byte): Int = ByteUtil.combine(high, low).toInt() and 0xFFFF

/** Four bytes, highest first, as an unsigned 32-bit value. */
fun bytesToUInt(b3: Byte, b2: Byte, b1: Byte, b0: Byte): UInt =
  ByteUtil.readUnsignedInt(byteArrayOf(b3, b2, b1, b0), 0).toUInt()
