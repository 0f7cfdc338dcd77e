/*
 * Holds a topic suffix with a byte payload, and compares and hashes the array by content so that
 * equal bytes in separate arrays count as equal.
 */
package com.dalvono.swallow.core.models.communication

data class PacketData(val topicPostFix: String, val packet: ByteArray) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PacketData
        if (topicPostFix != other.topicPostFix) return false
        if (!packet.contentEquals(other.packet)) return false
        return true
    }
    override fun hashCode(): Int {
        var result = topicPostFix.hashCode()
        result = 31 * result + packet.contentHashCode()
        return result
    }
}
