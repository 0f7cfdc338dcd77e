/*
 * Base for requests aimed at one channel named by a string id; the data, enable and login variants
 * add a byte payload, an on/off flag or nothing. Every instance goes through the private
 * constructor, so each one carries AckRequestType.LOGIN as its Request type and a channel id that
 * passed a null check.
 */
package app.centroid;

import requests.AckRequestType;
import request.Request;

public abstract class ChannelRequest extends Request {
    private final String channelId;

    /**
     * Lets nested subclasses reach the private constructor; the marker is never used and callers
     * pass null.
     */
    public ChannelRequest(String channelId, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(channelId);
    }

    private static String requireChannelId(String channelId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(channelId, "channelId");
        return channelId;
    }

    public final String getChannelId() {
        return this.channelId;
    }

    private ChannelRequest(String channelId) {
        super(AckRequestType.LOGIN);
        this.channelId = channelId;
    }

    public static class DataRequest extends ChannelRequest {
        private final byte[] data;

        public DataRequest(String channelId, byte[] data) {
            // The null check runs inside the super() argument because Java allows no statement
            // before the super call.
            super(ChannelRequest.requireChannelId(channelId), null);
            this.data = requireData(data);
        }

        private static byte[] requireData(byte[] data) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "data");
            return data;
        }

        public final byte[] getData() {
            return this.data;
        }
    }

    public static class EnableRequest extends ChannelRequest {
        private final boolean enable;

        public EnableRequest(String channelId, boolean enable) {
            super(ChannelRequest.requireChannelId(channelId), null);
            this.enable = enable;
        }

        public final boolean getEnable() {
            return this.enable;
        }
    }

    public static class LoginRequest extends ChannelRequest {
        public LoginRequest(String channelId) {
            super(ChannelRequest.requireChannelId(channelId), null);
        }
    }
}
