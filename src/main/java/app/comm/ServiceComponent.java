/*
 * Gives service components their command forwarding: each ServiceDelegates method takes the
 * component as $this, reads its bound binder and forwards the call. When no binder is bound, the
 * method logs a warning through the component's logger and returns without throwing.
 * attachServiceContext (or setServiceContext) must run before any command; until then every
 * forward is only a warning.
 */
package app.comm;

import android.content.Context;

import app.log.LogFormatter;
import app.log.TaggedLogger;
import request.Request;
import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;

/**
 * Component that forwards communication commands to a bound service context,
 * logging a warning when no context is bound.
 */

public interface ServiceComponent extends CoreCommunicationService.CommunicationBinder {
    /**
     * Logger used only for the not-bound warnings; createComponentLogger builds one tagged with
     * the runtime class's simple name.
     */
    TaggedLogger getSERVICE_COMPONENT_LOG();
    CoreCommunicationService.CommunicationBinder getServiceContext();
    /**
     * Replacing the binder redirects all later commands; setting null makes every forward log a
     * warning instead.
     */
    void setServiceContext(CoreCommunicationService.CommunicationBinder value);

    /**
     * Static bodies for the interface methods; each takes the component as $this and works only
     * through its getters and setter.
     */
    final class ServiceDelegates {
        /**
         * Rejects any context that does not implement the binder interface with
         * IllegalStateException before storing anything, so a bad context leaves the previous
         * binder in place.
         */
        public static void attachServiceContext(ServiceComponent $this, Context context) {
            if (!(context instanceof CoreCommunicationService.CommunicationBinder)) {
                throw new IllegalStateException("Context must implement CoreCommunicationService.CommunicationBinder".toString());
            }
            $this.setServiceContext((CoreCommunicationService.CommunicationBinder) context);
        }

        /**
         * Passes the session, tag and request through unchanged; with no binder the request is
         * dropped after the warning.
         */
        public static void dispatchRequest(ServiceComponent $this, CommunicationSession session, String tag, Request request) {
            CoreCommunicationService.CommunicationBinder serviceContext = $this.getServiceContext();
            if (serviceContext != null) {
                serviceContext.dispatchRequest(session, tag, request);
            } else {
                TaggedLogger component_log = $this.getSERVICE_COMPONENT_LOG();
                Object[] objArr = new Object[0];
                component_log.logger.warn(LogFormatter.format("dispatchRequest : ServiceContext is not bound", objArr));
            }
        }

        /**
         * The tag comes from the concrete class at run time, so an implementing class named
         * ScanPanel logs under "ScanPanel"; anonymous classes have an empty simple name.
         */
        public static TaggedLogger createComponentLogger(ServiceComponent $this) {
            String simpleName = $this.getClass().getSimpleName();
            return LogUtilKt.taggedLog(simpleName);
        }

        /**
         * Starts communication without naming a session; the session-specific variant is
         * startCommunicationWithSession.
         */
        public static void startCommunication(ServiceComponent $this) {
            CoreCommunicationService.CommunicationBinder serviceContext = $this.getServiceContext();
            if (serviceContext != null) {
                serviceContext.startCommunication();
            } else {
                TaggedLogger component_log = $this.getSERVICE_COMPONENT_LOG();
                Object[] objArr = new Object[0];
                component_log.logger.warn(LogFormatter.format("startCommunication : ServiceContext is not bound", objArr));
            }
        }

        /**
         * Calls the binder's session overload; its warning text matches the no-session variant, so
         * logs alone do not tell which one ran.
         */
        public static void startCommunicationWithSession(ServiceComponent $this, CommunicationSession session) {
            CoreCommunicationService.CommunicationBinder serviceContext = $this.getServiceContext();
            if (serviceContext != null) {
                serviceContext.startCommunication(session);
            } else {
                TaggedLogger component_log = $this.getSERVICE_COMPONENT_LOG();
                Object[] objArr = new Object[0];
                component_log.logger.warn(LogFormatter.format("startCommunication : ServiceContext is not bound", objArr));
            }
        }

        /**
         * Forwards the start of location updates; paired with stopLocationUpdates.
         */
        public static void startLocationUpdates(ServiceComponent $this) {
            CoreCommunicationService.CommunicationBinder serviceContext = $this.getServiceContext();
            if (serviceContext != null) {
                serviceContext.startLocationUpdates();
            } else {
                TaggedLogger component_log = $this.getSERVICE_COMPONENT_LOG();
                Object[] objArr = new Object[0];
                component_log.logger.warn(LogFormatter.format("startLocationUpdates : ServiceContext is not bound", objArr));
            }
        }

        /**
         * Forwards the start of streaming; paired with stopStreaming.
         */
        public static void startStreaming(ServiceComponent $this) {
            CoreCommunicationService.CommunicationBinder serviceContext = $this.getServiceContext();
            if (serviceContext != null) {
                serviceContext.startStreaming();
            } else {
                TaggedLogger component_log = $this.getSERVICE_COMPONENT_LOG();
                Object[] objArr = new Object[0];
                component_log.logger.warn(LogFormatter.format("startStreaming : ServiceContext is not bound", objArr));
            }
        }

        /**
         * Stops communication without naming a session; stopCommunicationWithSession is the
         * per-session form.
         */
        public static void stopCommunication(ServiceComponent $this) {
            CoreCommunicationService.CommunicationBinder serviceContext = $this.getServiceContext();
            if (serviceContext != null) {
                serviceContext.stopCommunication();
            } else {
                TaggedLogger component_log = $this.getSERVICE_COMPONENT_LOG();
                Object[] objArr = new Object[0];
                component_log.logger.warn(LogFormatter.format("stopCommunication : ServiceContext is not bound", objArr));
            }
        }

        /**
         * Uses the same warning text as stopCommunication, so the two are indistinguishable in the
         * log when unbound.
         */
        public static void stopCommunicationWithSession(ServiceComponent $this, CommunicationSession session) {
            CoreCommunicationService.CommunicationBinder serviceContext = $this.getServiceContext();
            if (serviceContext != null) {
                serviceContext.stopCommunication(session);
            } else {
                TaggedLogger component_log = $this.getSERVICE_COMPONENT_LOG();
                Object[] objArr = new Object[0];
                component_log.logger.warn(LogFormatter.format("stopCommunication : ServiceContext is not bound", objArr));
            }
        }

        /**
         * Forwards the stop of location updates started by startLocationUpdates.
         */
        public static void stopLocationUpdates(ServiceComponent $this) {
            CoreCommunicationService.CommunicationBinder serviceContext = $this.getServiceContext();
            if (serviceContext != null) {
                serviceContext.stopLocationUpdates();
            } else {
                TaggedLogger component_log = $this.getSERVICE_COMPONENT_LOG();
                Object[] objArr = new Object[0];
                component_log.logger.warn(LogFormatter.format("stopLocationUpdates : ServiceContext is not bound", objArr));
            }
        }

        /**
         * Forwards the immediate stop request; like the others, it does nothing but warn when
         * unbound.
         */
        public static void stopServiceImmediately(ServiceComponent $this) {
            CoreCommunicationService.CommunicationBinder serviceContext = $this.getServiceContext();
            if (serviceContext != null) {
                serviceContext.stopServiceImmediately();
            } else {
                TaggedLogger component_log = $this.getSERVICE_COMPONENT_LOG();
                Object[] objArr = new Object[0];
                component_log.logger.warn(LogFormatter.format("stopServiceImmediately : ServiceContext is not bound", objArr));
            }
        }

        /**
         * Forwards the stop of streaming started by startStreaming.
         */
        public static void stopStreaming(ServiceComponent $this) {
            CoreCommunicationService.CommunicationBinder serviceContext = $this.getServiceContext();
            if (serviceContext != null) {
                serviceContext.stopStreaming();
            } else {
                TaggedLogger component_log = $this.getSERVICE_COMPONENT_LOG();
                Object[] objArr = new Object[0];
                component_log.logger.warn(LogFormatter.format("stopStreaming : ServiceContext is not bound", objArr));
            }
        }

    }

}
