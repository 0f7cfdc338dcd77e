package com.dalvono.swallow.core.models.communication.event;

import app.protocol.flags.HostOwnership;

import device.protocol3.Command;

import requests.AckRequestType;
import request.Request;

/**
 * UI-side request to the Centroid, with each subclass fixed to one Command. The private
 * constructor limits the requests to those nested here.
 */
public abstract class CentroidUIRequest extends Request {

    /**
     * The Centroid request type.
     */
    private final Command centroidRequestType;

    public final Command getCentroidRequestType() {
        return this.centroidRequestType;
    }

    private CentroidUIRequest(Command centroidRequestType) {
        // Every Centroid request passes the LOGIN ack type, whatever its command.
        super(AckRequestType.LOGIN);
        this.centroidRequestType = centroidRequestType;
    }

    /**
     * The Trend timestamp request sends epochTime to centroid
     */
    public static final class TrendTimeStamp extends CentroidUIRequest {
        private final long epochTime;

        public final long getEpochTime() {
            return this.epochTime;
        }

        /**
         * The value is stored as given, with no range or unit check here.
         */
        public TrendTimeStamp(long epochTime) {
            super(Command.SET_TREND_TIME_STAMP);
            this.epochTime = epochTime;
        }
    }

    /**
     * The Trend page request to fetch trend page data from centroid.
     *
     * @property sessionIndex the session index.
     * @property pageIndex the page index.
     * @property numOfPageRequest sets number of page request.
     */
    public static final class TrendPage extends CentroidUIRequest {
        /**
         * Java bytes and shorts are signed. sessionIndex and numOfPageRequest hold -128..127 and
         * pageIndex -32768..32767, so page 40000 cast to short becomes -25536.
         */
        private final short pageIndex;
        private final byte numOfPageRequest;
        private final byte sessionIndex;

        public final short getPageIndex() {
            return this.pageIndex;
        }

        public final byte getNumOfPageRequest() {
            return this.numOfPageRequest;
        }

        public final byte getSessionIndex() {
            return sessionIndex;
        }

        public TrendPage(byte sessionIndex, short pageIndex, byte numOfPageRequest) {
            super(Command.REQUEST_TREND_PAGE);
            this.sessionIndex = sessionIndex;
            this.pageIndex = pageIndex;
            this.numOfPageRequest = numOfPageRequest;
        }
    }

    /**
     * The Trend session info request sends session index to centroid
     *
     * @property sessionIndex to select particular session index.
     */
    public static final class TrendSessionInfo extends CentroidUIRequest {
        private final byte sessionIndex;

        public final byte getSessionIndex() {
            return this.sessionIndex;
        }

        public TrendSessionInfo(byte sessionIndex) {
            super(Command.REQUEST_TREND_SESSION_INFO);
            this.sessionIndex = sessionIndex;
        }
    }

    /**
     * Used to request the trend information.
     */
    public static final class TrendInfo extends CentroidUIRequest {
        /**
         * Requests without fields are singletons. The private constructor makes INSTANCE the only
         * object, so identity comparison is enough.
         */
        public static final TrendInfo INSTANCE = new TrendInfo();

        private TrendInfo() {
            super(Command.REQUEST_TREND_INFO);
        }
    }

    /**
     * Used to erase the trend data.
     */
    public static final class EraseTrend extends CentroidUIRequest {
        /**
         * Carries no data beyond its command, so only the shared INSTANCE exists.
         */
        public static final EraseTrend INSTANCE = new EraseTrend();

        private EraseTrend() {
            super(Command.ERASE_TREND);
        }
    }

    /**
     * The owner ship request for specific OwnerShip mode transfer.
     *
     * @property mode to select particular OwnerShip mode.
     */
    public static final class OwnerShip extends CentroidUIRequest {
        private final HostOwnership mode;

        public final HostOwnership getMode() {
            return this.mode;
        }

        public OwnerShip(HostOwnership mode) {
            super(Command.SET_OWNERSHIP_STATUS);
            this.mode = mode;
        }
    }

    /**
     * Used to trigger flow of firmware information.
     */
    public static final class Version extends CentroidUIRequest {
        /**
         * Singleton like TrendInfo; the firmware reply arrives as a CentroidEvent.Version.
         */
        public static final Version INSTANCE = new Version();

        private Version() {
            super(Command.REQUEST_FIRMWARE_VERSION);
        }
    }

    /**
     * Used to configure the debug mode.
     */
    public static final class DebugMode extends CentroidUIRequest {
        public static final DebugMode INSTANCE = new DebugMode();

        private DebugMode() {
            super(Command.CONFIGURE_DEBUG_MODE);
        }
    }
}
