/*
 * Decodes one raw trend page: two id bytes, a cycle byte, a 16-byte header, and then a stream of
 * tagged frames. The frames are read in order into temperature and exception frames. Each
 * temperature frame is then paired with the confidence and status of an exception frame to build
 * the measurement list. Compressed frames read and update TrendDataPayload.previousSample, so a
 * page's decoded values can depend on the page parsed before it.
 */
package app.measurement

import app.log.LogFormatter
import app.protocol.flags.StatusFlag
import bytes.bytesToInt
import bytes.bytesToUInt
import bytes.bytesToUShort
import kotlin.experimental.and

@ExperimentalUnsignedTypes
data class TrendPage(
  val pageBytes: ByteArray,
  val pageId: UShort,
  val cycleId: Byte,
  val payload: TrendDataPayload
) {

  companion object {
    private const val TAG = "TrendDataPayload"

    fun parse(rawData: ByteArray): TrendPage {
      // The input needs at least 131 bytes: three leading bytes plus the 128 copied below. Any
      // longer input is accepted, and its extra bytes appear only in pageBytes.
      require(rawData.size >= 42 + 89) { "Trend page too short: ${rawData.size} bytes" }
      val pageData = rawData.copyOf(rawData.size)
      var bufferIndex = 0
      val pageId = bytesToUShort(rawData[0], rawData[1])
      val cycleId = rawData[bufferIndex + 2]
      // Bytes 3 to 130 (128 bytes) hold the header and the frames. Offsets from here on are
      // relative to this array, which is why the index is reset to 0.
      val trendData = rawData.copyOfRange(1 + 2, 42 + 89)
      bufferIndex = 0
      // The four minute bytes are passed highest index first. The two-byte header fields below
      // follow the same reversed order, unlike pageId.
      val minute = bytesToUInt(trendData[bufferIndex + 3], trendData[bufferIndex + 2], trendData[bufferIndex + 1], trendData[bufferIndex])
      bufferIndex += 4
      val wBlockDuration = bytesToUShort(trendData[bufferIndex + 1], trendData[bufferIndex])
      bufferIndex += 2
      val wNumSamples = trendData[bufferIndex++].toUByte()
      val wSessionId = trendData[bufferIndex++].toUByte()
      val wPageID = bytesToUShort(trendData[bufferIndex + 1], trendData[bufferIndex])
      bufferIndex += 2
      val wCyCleID = trendData[bufferIndex++].toUByte()
      val wRevision = trendData[bufferIndex++].toUByte()
      val wDataCRC = bytesToUShort(trendData[bufferIndex + 1], trendData[bufferIndex])
      bufferIndex += 2
      val wHeaderCRC = bytesToUShort(trendData[bufferIndex + 1], trendData[bufferIndex])
      bufferIndex += 2
      // After the 16 header bytes, indices 16 to 127 of trendData (112 bytes) form the frame
      // stream.
      val trendDataPayload = trendData.copyOfRange(bufferIndex, 42 + 86)

      LogFormatter.debug2(TAG, "Decompressing TrendDataPayloadFrame : ${trendDataPayload.joinToString("") { "%02x".format(it) }}")

      val decompressedData = ArrayList<MeasurementFrame>()
      bufferIndex = 0
      // Each pass reads one marker byte and the frame behind it. A failed bounds check or an
      // unknown marker stops decoding but keeps the frames already read.
      while(bufferIndex < trendDataPayload.size) {
        when (trendDataPayload[bufferIndex]) {
          // skipped byte
          0xAF.toByte() -> bufferIndex += 1
          // compressed trend frame
          0xBB.toByte() -> {
            if (bufferIndex + 1 >= trendDataPayload.size) {
              LogFormatter.debug2(TAG, "Incorrect TrendDataPayload!")
              break
            }
            // The byte after the marker is the format: bit i set means value i is a one-byte
            // delta, and bit i clear means it is a two-byte absolute value.
            val frameFormat = trendDataPayload[++bufferIndex]
            ++bufferIndex
            val numValues = 5
            var frameLength = 0
            // Sums the byte length of the five values so the bounds check covers the whole frame;
            // for example, format 0b00011 gives 1+1+2+2+2 = 8 bytes.
            for (i in 0 until numValues) {
              frameLength += if ((frameFormat.toInt() shr i) and 1 == 1) 1 else 2
            }
            if (bufferIndex + frameLength > trendDataPayload.size) {
              LogFormatter.debug2(TAG, "Incorrect TrendDataPayload!")
              break
            }
            val values = IntArray(numValues) { 0 }
            for (i in 0 until numValues) {
              val bSigned = (frameFormat.toInt() shr i) and 1 == 1
              if (bSigned) {
                // Delta bytes use sign and magnitude: 0x85 gives magnitude 5 and sign -1, so -5 is
                // added to the previous value.
                val byteAbsoluteValue = (trendDataPayload[bufferIndex] and 0x7F.toByte()).toUByte().toInt()
                val byteSign = if (trendDataPayload[bufferIndex] and 0x80.toByte() == 0x80.toByte()) -1  else 1

                val lastSample = TrendDataPayload.previousSample
                // If there is no previous sample, the delta is not applied and the value stays 0.
                if (lastSample != null) {
                  values[i] = when (i) {
                    0 -> lastSample.bodyTemp
                    1 -> lastSample.t1
                    2 -> lastSample.t2
                    3 -> lastSample.t3
                    4 -> lastSample.t4
                    else -> throw IllegalArgumentException("Did you change the compression bit map length?")
                  } + (byteSign * byteAbsoluteValue)
                }

                bufferIndex += 1
              } else {
                values[i]  = bytesToInt(trendDataPayload[bufferIndex], trendDataPayload[bufferIndex + 1])
                bufferIndex += 2
              }

            }

            val (bt, t1, t2, t3, t4) = values
            val frame = TemperatureFrame(bt, t1, t2, t3, t4)
            decompressedData.add(frame)
            // Stored so that the next compressed frame, even one on a later page, adds its deltas
            // to this frame.
            TrendDataPayload.previousSample = frame
          }
          // full trend frame
          0xBA.toByte() -> {
            // A full frame is the marker plus ten bytes, two per value, so index bufferIndex + 10
            // must exist.
            if (bufferIndex + 10 >= trendDataPayload.size) {
              LogFormatter.debug2(TAG, "Incorrect TrendDataPayload!")
              break
            }
            // Each pre-increment moves onto the next byte; the increment after the frame steps
            // past its last byte.
            val bt = bytesToInt(trendDataPayload[++bufferIndex], trendDataPayload[++bufferIndex])
            val t1 = bytesToInt(trendDataPayload[++bufferIndex], trendDataPayload[++bufferIndex])
            val t2 = bytesToInt(trendDataPayload[++bufferIndex], trendDataPayload[++bufferIndex])
            val t3 = bytesToInt(trendDataPayload[++bufferIndex], trendDataPayload[++bufferIndex])
            val t4 = bytesToInt(trendDataPayload[++bufferIndex], trendDataPayload[++bufferIndex])

            val frame = TemperatureFrame(bt, t1, t2, t3, t4 )
            TrendDataPayload.previousSample = frame
            decompressedData.add(frame)
            ++bufferIndex
          }
          // exception status frame
          0xBE.toByte() -> {
            // The marker is followed by two two-byte fields: confidence, then the exception mask.
            if (bufferIndex + 4 >= trendDataPayload.size) {
              LogFormatter.debug2(TAG, "Incorrect TrendDataPayload!")
              break
            }
            val confidence = bytesToUShort(trendDataPayload[++bufferIndex], trendDataPayload[++bufferIndex])
            val exception = bytesToUShort(trendDataPayload[++bufferIndex], trendDataPayload[++bufferIndex])

            decompressedData.add(ExceptionFrame(confidence.toShort(), exception.toShort()))
            ++bufferIndex
          }
          else -> {
            LogFormatter.debug2(TAG, "Incorrect TrendDataPayload!")
            break
          }
        }
      }

      val frameMeasurements : MutableList<TrendDataPayloadMeasurement> = mutableListOf()
      var measurements: List<TrendDataPayloadMeasurement> = frameMeasurements
      if (decompressedData.isEmpty()) {
        LogFormatter.debug2(TAG, "Incorrect TrendDataPayloadFrameList!")
        measurements = emptyList()
      } else {
        // The second frame must be an exception frame; if it is not, the page is returned with no
        // measurements. That frame also supplies the status for any temperature frame before it.
        var exceptionFrame = decompressedData.getOrNull(1) as? ExceptionFrame ?: run {
          LogFormatter.debug2(TAG, "Incorrect TrendDataPayloadFrameList!")
          return@run null
        } ?: return TrendPage(
          pageData, pageId, cycleId, TrendDataPayload(trendData,
            minute, wBlockDuration, wNumSamples, wSessionId, wPageID, wCyCleID, wRevision, wDataCRC, wHeaderCRC, measurements = emptyList())
        )

        // Each temperature frame takes the latest exception frame seen so far, starting from the
        // second frame. For example, frames T, E1, T, E2, T get E1, E1 and E2. Values are divided
        // by 1000, so 36500 becomes 36.5.
        for (measurement in decompressedData) {
          when(measurement) {
            is TemperatureFrame -> frameMeasurements.add(TrendDataPayloadMeasurement(
              measurement.bodyTemp / 1000f, measurement.t1 / 1000f, measurement.t2 / 1000f, measurement.t3 / 1000f, measurement.t4 / 1000f,
              exceptionFrame.confidence, StatusFlag.fromMask(exceptionFrame.exception)))
            is ExceptionFrame -> exceptionFrame = measurement
          }
        }
      }

      return TrendPage(pageData, pageId, cycleId, TrendDataPayload(trendData,
        minute, wBlockDuration, wNumSamples, wSessionId, wPageID, wCyCleID, wRevision, wDataCRC, wHeaderCRC, measurements)
      )
    }
  }


  /**
   * Only the stored page bytes decide equality and the hash; the parsed fields and payload are not
   * compared.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as TrendPage

    if (!pageBytes.contentEquals(other.pageBytes)) return false

    return true
  }

  override fun hashCode(): Int {
    return pageBytes.contentHashCode()
  }
}
