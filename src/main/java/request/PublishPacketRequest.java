package request;

/**
 * Lost class, written from its caller: HubPacketPublishCoroutine wraps each packet of a hub session
 * (its topic postfix and bytes) into one request for the MQTT_PUBLISHER mode. It has no
 * AckRequestType (none is for publishing), so like the command subclasses it is matched by class.
 */
public final class PublishPacketRequest extends Request {
    public final String topicPostFix;
    public final byte[] packet;

    public PublishPacketRequest(String topicPostFix, byte[] packet) {
        super(null);
        this.topicPostFix = topicPostFix;
        this.packet = packet;
    }
}
