/*
 * Holds the header fields, raw bytes and measurements that TrendPage.parse decodes from one trend
 * page. Equality and hashing compare only the raw byte content.
 */
package app.measurement

data class TrendDataPayload(
    val rawData: ByteArray,
    val timeStamp: UInt,
    val wBlockDuration: UShort,
    val wNumSamples: UByte,
    val wSessionId: UByte,
    val wPageID: UShort,
    val wCyCleID: UByte,
    val wRevision: UByte,
    val wDataCRC: UShort,
    val wHeaderCRC: UShort,
    val measurements: List<TrendDataPayloadMeasurement>,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TrendDataPayload

        if (!rawData.contentEquals(other.rawData)) return false

        return true
    }
    override fun hashCode(): Int = rawData.contentHashCode()

    /**
     * Every parse shares this value, so a compressed frame at the start of a page decodes against
     * the last sample of whichever page was parsed before it.
     */
    companion object {
        // Last decoded sample; compressed frames add their deltas to it.
        var previousSample: TemperatureFrame? = null
    }

}
