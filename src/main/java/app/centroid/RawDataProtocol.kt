package app.centroid

import app.ble.BleConnection

/**
 * The data sink of the GATT handlers (CentroidHandler): bytes arrive already split per channel, so
 * nothing is decoded from the byte stream; CentroidHandler hands ChannelDataPacket and
 * ChannelStatusPacket objects straight to [listener]. Written from its callers.
 */
internal class RawDataProtocol : BleConnection {
    var listener: BleConnection.DataListener? = null
        private set
    var active = false
        private set

    fun setProtocolListener(listener: BleConnection.DataListener?) {
        this.listener = listener
    }

    fun activate() {
        active = true
    }

    fun deactivate() {
        active = false
    }

    // The raw bytes of a channel are delivered through onPacket with their channel id, not here.
    override fun write(packet: ByteArray?) {}

    override fun setListener(listener: BleConnection.DataListener?) = setProtocolListener(listener)
}
