package com.dalvono.swallow.core.models.ota;

import com.dalvono.swallow.core.models.communication.CommunicationSession;

import kotlin.jvm.internal.Intrinsics;

/**
 * Each check receives the device's communication session. A true result means that aspect permits
 * an OTA session.
 */
public interface OTAPreConditionsChecker {
    /**
     * Method used to determine whether a connection state is valid for a OTA session
     * Can be ignored if connection state is not part rule of your business logic
     *
     * @param communicationSession - Communication session of the device
     * @return true if connection state is valid for OTA session, false otherwise
     */
    boolean isConnectionStateValid(CommunicationSession communicationSession);

    /**
     * Method used to determine whether a device's battery state is valid for a OTA session
     * Can be ignored if battery state is not part rule of your business logic
     *
     * @param communicationSession - Communication session of the device
     * @return true if battery state is valid for OTA session, false otherwise
     */
    boolean isBatteryStateValid(CommunicationSession communicationSession);

    /**
     * Method used to determine whether a device's session state is valid for a OTA session
     * Can be ignored if session is not part rule of your business logic
     *
     * @param communicationSession - Communication session of the device
     * @return true if session state is valid for OTA session, false otherwise
     */
    boolean isSessionStateValid(CommunicationSession communicationSession);

    /**
     * Shared fallback bodies for the three checks. None of them reads the session or the checker
     * passed as this_, and each ends by returning false.
     */
    final class DefaultImpls {
        public static boolean isSessionStateValid(OTAPreConditionsChecker this_, CommunicationSession communicationSession) {
            Intrinsics.checkNotNullParameter(communicationSession, "communicationSession");
            return false;
        }

        public static boolean isConnectionStateValid(OTAPreConditionsChecker this_, CommunicationSession communicationSession) {
            Intrinsics.checkNotNullParameter(communicationSession, "communicationSession");
            return false;
        }

        public static boolean isBatteryStateValid(OTAPreConditionsChecker this_, CommunicationSession communicationSession) {
            Intrinsics.checkNotNullParameter(communicationSession, "communicationSession");
            return false;
        }
    }

    /**
     * Interface-level handle to the companion singleton, through which callers reach
     * getEmptyChecker.
     */
    OTAPreConditionsChecker.Companion Companion = OTAPreConditionsChecker.Companion.$$INSTANCE;

    final class Companion {
        /**
         * Returns the same instance on every call, created when Companion is initialised.
         */
        public final OTAPreConditionsChecker getEmptyChecker() {
            return emptyChecker;
        }
        private Companion() {
        }
        /**
         * Single shared instance that delegates every check to DefaultImpls. It therefore reports
         * every connection, battery and session state as not valid.
         */
        private static final OTAPreConditionsChecker emptyChecker = new OTAPreConditionsChecker(){
            @Override
            public boolean isConnectionStateValid(CommunicationSession communicationSession) {
                return DefaultImpls.isConnectionStateValid(this, communicationSession);
            }

            @Override
            public boolean isBatteryStateValid(CommunicationSession communicationSession) {
                return DefaultImpls.isBatteryStateValid(this, communicationSession);
            }

            @Override
            public boolean isSessionStateValid(CommunicationSession communicationSession) {
                return DefaultImpls.isSessionStateValid(this, communicationSession);
            }
        };
        public static final OTAPreConditionsChecker.Companion $$INSTANCE = new OTAPreConditionsChecker.Companion();
    }
}
