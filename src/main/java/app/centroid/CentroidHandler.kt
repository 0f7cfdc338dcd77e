/*
 * Sends channel reads, writes and notification changes to a connection and turns its callbacks
 * back into events. handleItem sends one ChannelRequest straight to the connection through
 * whichever interface it implements, or turns a LoginRequest into operations that are queued and
 * then enqueued together. onPacket and onText wrap incoming bytes and status text as packets for
 * the RawDataProtocol listener, which start sets to this handler. They therefore come back in
 * onData, are decoded into events and go to notifyState.
 */
package app.centroid

import app.log.LogFormatter
import request.Request
import ble.link.StreamConfig
import ble.link.StreamingCommunication
import com.dalvono.swallow.core.common.util.taggedLog
import data.ProtocolPacket
import link.Connection
import no.nordicsemi.android.ble.Operation
import app.centroid.ChannelInfoRequest.ReadChannelRequest.*
import app.centroid.ChannelInfoRequest.WriteChannelRequest.*

internal open class CentroidHandler(
    connection: Connection,
    private val requestHandler: RequestHandler,
    streamConfig: StreamConfig
) : StreamingCommunication(connection,
    RawDataProtocol(),
    streamConfig) {
    companion object {
        val LOG = taggedLog(CentroidHandler::class.java.simpleName)
    }

    override fun handleItem(request: Request) {
        // Single requests return here and never reach the batch path or the final log.
        if (request is ChannelRequest) {
            LOG.debug("Received Request $request")
            // Each capability is checked with a safe cast; a connection that lacks it only gets a
            // debug line, and the request is dropped.
            when (request) {
                is ChannelRequest.LoginRequest -> {
                    (connection as? MessageCallback)?.let {
                        it.onMessage(request.channelId)
                    } ?: LOG.debug(
                        "Unable to read from channel = " + request.channelId +
                                " as $connection is not readable"
                    )
                }
                is ChannelRequest.DataRequest -> connection.onMessage(request.channelId,
                    request.data)
                is ChannelRequest.EnableRequest -> {
                    (connection as? NotifyListener)?.let {
                        it.onNotifyStateChanged(request.channelId, request.enable)
                    } ?: LOG.debug("Unable to notify from channel = " + request.channelId +
                            " as $connection is not notifiable")
                }
            }
            return
        }
        // A LoginRequest is a batch: it needs a connection that implements GattOperations and a
        // non-null deviceInfo, which serves as the queue.
        if (request is LoginRequest) {
            LOG.debug("Received Batch Request $request")
            val gattOp = connection as? GattOperations
            if (null == gattOp) {
                LOG.debug("Unable to perform batch operation $request")
                return
            }
            val items = request.items
            // An empty batch returns silently, with no log and no enqueue.
            if (items.isEmpty()) return
            val queue = gattOp.deviceInfo
            if (null != queue) {
                for (item in items) {
                    // Each item becomes an Operation or is skipped; items that are not
                    // ChannelRequest map to null and are skipped too.
                    val operation: Any? = when (item) {
                        is ChannelRequest.LoginRequest -> gattOp.readCharacteristic(item.channelId)
                            ?: run {
                                LOG.debug("Unable to read from channel = " + item.channelId +
                                        " as $connection is not readable")
                                null
                            }
                        is ChannelRequest.DataRequest -> gattOp.writeCharacteristic(item.channelId,
                            item.data)
                            ?: run {
                                LOG.debug("Unable to read from channel = " + item.channelId +
                                        " as $connection is not readable")
                                null
                            }
                        is ChannelRequest.EnableRequest -> gattOp.setNotification(item.channelId,
                            item.enable)
                            ?: run {
                                LOG.debug("Unable to notify from channel = " + item.channelId +
                                        " as $connection is not notifiable")
                                Unit
                            }
                        else -> null
                    }
                    // Only Operation objects are queued, so null and Unit results add nothing.
                    if (operation is Operation) queue.add(operation)
                }
                // This is called once after every item is added, so the batch is submitted
                // together; it is still called when every item was skipped.
                queue.enqueue()
                return
            }
            // There is no return here, so a null queue also falls through to the generic failure
            // log below.
            LOG.logger.debug(LogFormatter.format("Unable to start batch operation"))
        }
        LOG.debug("Unable to process request = $request")
    }

    // This handler is set as the protocol listener before activate and super.start, because
    // onPacket and onText drop packets while the listener is null.
    override fun start() {
        (dataSink as RawDataProtocol).apply {
            LOG.logger.debug(LogFormatter.format("Setting protocol listener"))
            setProtocolListener(this@CentroidHandler)
            activate()
        }
        super.start()
    }

    // The listener is cleared before super.stop, so packets that arrive during shutdown no longer
    // reach onData.
    override fun stop() {
        (dataSink as RawDataProtocol).apply {
            LOG.logger.debug(LogFormatter.format("Removing protocol listener"))
            setProtocolListener(null)
            deactivate()
        }
        super.stop()
    }

    // Returns false for anything that is not a ChannelRequest and for connections that do not
    // implement MatchPredicate.
    open fun isChannelReadable(request: Request) =
        request is ChannelRequest && ((connection as? MatchPredicate)?.matches(request.channelId) ?: false)

    // Data packets are decoded by requestHandler.createResponse and status packets become read or
    // write events; any other packet only logs, through the lambda invoked at the end.
    override fun onData(packet: ProtocolPacket) {
        (packet as? ChannelDataPacket)?.let {
            val event = requestHandler.createResponse(it.channelId, it)
            if (null == event) {
                LOG.logger.debug(LogFormatter.format("Unable to decode byte = null"))
                return
            }
            LOG.debug("Received Event $event")
            notifyState(event)
        } ?: (packet as? ChannelStatusPacket)?.let { statusPacket ->
            val channel = requestHandler.getCode(statusPacket.channelId)
            // getCode gives the channel operation unboxed (1 read, 2 write, 3 update); 0 is null.
            if (0 == channel) {
                LOG.debug("Unable to retrieve operation = " + statusPacket.channelId)
                return
            } else {
                // Status 1 means the device answered "ok"
                val forReadOp = statusPacket.opStatus == 1
                // Status 1 picks a Read event and any other status a Write event; for example,
                // channel code 2 with "ok" gives ReadChannelConfig, and code 3 with "failed" gives
                // WriteChannelState.
                when (channel) {
                    1 ->
                        if (forReadOp) ReadChannelInfo(statusPacket.channelId) else WriteChannelInfo(statusPacket.channelId)
                    2 ->
                        if (forReadOp) ReadChannelConfig(statusPacket.channelId) else WriteChannelConfig(statusPacket.channelId)
                    else ->
                        if (forReadOp) ReadChannelState(statusPacket.channelId) else WriteChannelState(statusPacket.channelId)
                }.let { event ->
                    LOG.debug("Received Event $event")
                    notifyState(event)
                }
            }
        } ?: {
            LOG.logger.debug(LogFormatter.format("Unable to retrieve message = null"))
        }()
    }

    override fun onPacket(channelId: String?, data: ByteArray?) {
        // super.onPacket runs first on every call, even when channelId or data is null and the
        // packet is then dropped.
        super.onPacket(channelId, data)
        LOG.debug("Received Data $channelId")
        if (channelId != null && data != null) {
            (dataSink as RawDataProtocol).let {
                ChannelDataPacket(channelId, data).let { dataPacket ->
                    it.listener?.onData(dataPacket)
                }
            }
        }
    }

    override fun onText(channelId: String?, status: String?) {
        LOG.debug("Received Data $channelId $status")
        // Matching is exact and case-sensitive, so "OK" maps to 3; with a null id or status
        // nothing is forwarded.
        if (channelId != null && status != null) {
            (dataSink as RawDataProtocol).let {
                // 1 = "ok", 2 = "failed", 3 = any other status text
                ChannelStatusPacket(channelId, when (status) {
                    "ok" -> 1
                    "failed" -> 2
                    else -> 3
                }).let { statusPacket ->
                    it.listener?.onData(statusPacket)
                }
            }
        }
    }
}
