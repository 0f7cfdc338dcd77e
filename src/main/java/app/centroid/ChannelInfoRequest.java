/*
 * Message types that carry a channel identifier, in a read family and a write family, each with
 * info, state and config requests. Every concrete class passes its channel id up the chain, and
 * both families fix the message type to DEVICE_INFO, so only the concrete class tells the requests
 * apart. The marker parameters are passed as null and never read.
 */
package app.centroid;

import messages.BaseMessage;
import messages.Message2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ChannelInfoRequest extends BaseMessage {
    public final String channelId;

    /**
     * The type argument goes to BaseMessage, and the channel id is kept for whoever handles the
     * request.
     */
    public ChannelInfoRequest(String channelId, Message2.MessageType type, DefaultConstructorMarker marker) {
        super(type);
        this.channelId = channelId;
    }

    public abstract static class ReadChannelRequest extends ChannelInfoRequest {
        public ReadChannelRequest(String channelId, DefaultConstructorMarker marker) {
            // The marker is ignored, and null is passed on in its place.
            super(channelId, Message2.MessageType.DEVICE_INFO, null);
        }

        public static class ReadChannelInfo extends ReadChannelRequest {
            public ReadChannelInfo(String channelId) {
                super(channelId, null);
            }
        }

        public static class ReadChannelState extends ReadChannelRequest {
            public ReadChannelState(String channelId) {
                super(channelId, null);
            }
        }

        public static class ReadChannelConfig extends ReadChannelRequest {
            public ReadChannelConfig(String channelId) {
                super(channelId, null);
            }
        }
    }

    public abstract static class WriteChannelRequest extends ChannelInfoRequest {
        public WriteChannelRequest(String channelId, DefaultConstructorMarker marker) {
            super(channelId, Message2.MessageType.DEVICE_INFO, null);
        }

        public static class WriteChannelInfo extends WriteChannelRequest {
            public WriteChannelInfo(String channelId) {
                super(channelId, null);
            }
        }

        public static class WriteChannelState extends WriteChannelRequest {
            public WriteChannelState(String channelId) {
                super(channelId, null);
            }
        }

        public static class WriteChannelConfig extends WriteChannelRequest {
            public WriteChannelConfig(String channelId) {
                super(channelId, null);
            }
        }
    }
}
