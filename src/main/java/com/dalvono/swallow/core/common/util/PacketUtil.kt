package com.dalvono.swallow.core.common.util

import app.comm.model.BaseCommunicationModel
import com.dalvono.swallow.core.models.communication.PacketData

/**
 * Lost helper of the receivers (written from its callers): wraps a raw packet of a session for
 * publishing (HubPacketPublishCoroutine sends it as PublishPacketRequest(topicPostFix, packet)).
 * Reading: the topic postfix is the serial number of the session's device, so packets of each
 * device go to their own topic. No model, or a model without a serial number, gives null and the
 * packet is dropped.
 */
fun ByteArray.toPacketData(model: BaseCommunicationModel?): PacketData? {
    val serialNumber = model?.serialNumber ?: return null
    return PacketData(serialNumber, this)
}
