/*
 * Coroutine body that saves a batch of updated sessions and then asks the connected module to
 * backfill one stored session's database pages. It finds the communication model whose serial
 * matches the connected module and configures the shared BackFillRequestManager held by
 * OfflineSessionManager. If that manager is free, it sends a DatabasePageRequest, arms a 2000 ms
 * timeout and logs a data-collection event. A missing module or model throws
 * IllegalStateException. An uninitialised or busy manager is reported to the session event
 * listener instead.
 */
package app.repository;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import app.availability.ModuleIdentifierFixer;
import app.commands.DatabasePageRequest;
import app.comm.BackFillRequestManager;
import app.comm.CommunicationError;
import app.comm.CoreCommunicationService;
import app.comm.ServiceLogger;
import app.comm.SessionEventListener;
import app.comm.TimedReading;
import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.event2.DatabaseSessionInfoEvent;
import app.model.Module;
import app.model.Session;
import com.dalvono.swallow.core.common.util.SwallowTimeUtilsKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.logger.CoreEvent;
import device.ble.StreamingConfig;
import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ranges.LongRange;

@DebugMetadata(c = "com.dalvono.merlin.repository.OfflineSessionManager$processAvailableRanges$4", f = "OfflineSessionManager.kt", l = {}, m = "invokeSuspend")
public final class SessionBackfillCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final List<Session> sessionUpdates;
    public final TimedReading downloadSession;

    @Override
    public Object invoke(Object object, Object object2) {
        CoroutineScope coroutineScope = (CoroutineScope) object;
        Continuation continuation = (Continuation) object2;
        SessionBackfillCoroutine coroutine = new SessionBackfillCoroutine(this.sessionUpdates, this.downloadSession, continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object candidate;
        ResultKt.throwOnFailure(obj);
        // Sessions are written before any check, so these updates persist even if the backfill
        // below is rejected or throws.
        for (Session session : this.sessionUpdates) {
            OfflineSessionManager.LOG.debug(new StringBuilder("Updating Session ").append(session.sessionUUID).toString());
            SessionRepository.INSTANCE.update(session);
        }
        OfflineSessionManager instance = OfflineSessionManager.INSTANCE;

        TimedReading downloadSession = this.downloadSession;
        StringBuilder sb = new StringBuilder();
        sb.append("downloadSession ");
        sb.append(SwallowTimeUtilsKt.toTimeStringDebug(downloadSession.time));
        sb.append(", sessionId: ");
        sb.append(downloadSession.rangeStart);
        OfflineSessionManager.LOG.debug(sb.toString());
        // Throws when no module is connected; the session updates above have already been applied
        // by then.
        Module module = (Module) OfflineSessionManager.connectionState.getValue();
        if (module == null) {
            throw new IllegalStateException("No Module selected".toString());
        } else {
            // Linear search for the first model with the same serial number; candidate stays null
            // when none matches.
            Iterator iterator = ModuleIdentifierFixer.instance.getAllModels().iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    candidate = null;
                    break;
                }
                candidate = iterator.next();
                if (Intrinsics.areEqual(((BaseCommunicationModel) candidate).serialNumber, module.serialNumber)) {
                    break;
                }
            }
            BaseCommunicationModel baseCommunicationModel = (BaseCommunicationModel) candidate;
            if (baseCommunicationModel == null) {
                throw new IllegalStateException("No comm session active".toString());
            } else {
                BackFillRequestManager sessionCache = OfflineSessionManager.sessionCache;
                CommunicationSession session2 = baseCommunicationModel.session;
                SessionEventListener listener = OfflineSessionManager.sessionEventListener;
                // The listener is set before the checks so the error callbacks below reach it.
                sessionCache.sessionListener = listener;
                // A null dispatcherRef is reported as NotInitialized. Any state other than 1 is
                // reported as AnotherOperationInProgress, so a request only proceeds from state 1.
                if (sessionCache.dispatcherRef == null) {
                    listener.onSessionError(session2, CommunicationError.NotInitialized);
                } else if (sessionCache.state != 1) {
                    listener.onSessionError(session2, CommunicationError.AnotherOperationInProgress);
                } else {
                    // State 3 is set before the request is built, so another call made meanwhile
                    // fails the state check with AnotherOperationInProgress.
                    sessionCache.state = 3;
                    sessionCache.pendingRequest = sessionCache.convertRangeToSeconds(downloadSession);
                    sessionCache.requestedSessionId = 129;
                    sessionCache.pageBatchSize = 20;
                    sessionCache.session = session2;
                    // Pages left from an earlier request are dropped before this one starts.
                    sessionCache.pendingPages.clear();
                    // The model is looked up again by the session id. If none is found, control
                    // drops to the reset of state to 1 at the end.
                    BaseCommunicationModel findModel = sessionCache.getRepository().findModel(session2.getSessionId());
                    if (findModel != null) {
                        sessionCache.startEventListening(findModel);

                        TimedReading range = sessionCache.convertRangeToSeconds(downloadSession);
                        // Session info is keyed by the rangeStart of the converted range. With no
                        // entry, nothing is sent, the miss is logged and state goes back to 1.
                        DatabaseSessionInfoEvent databaseSessionInfoEvent = sessionCache.sessionInfoByOrdinal.get(range.rangeStart);
                        if (databaseSessionInfoEvent == null) {
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append("No session found for SessionId: ");
                            sb2.append(range.rangeStart);
                            sessionCache.logger.debug(sb2.toString());
                        } else {
                            LongRange time = range.time;
                            long start = time.getFirst();
                            long end = time.getLast();
                            // Both branches send the same request. A null dispatcher skips the
                            // send, but the session info, mode and timeout below are still set.
                            if (sessionCache.isAsicEnabled(findModel)) {
                                CoreCommunicationService.CommunicationBinder dispatcher = sessionCache.getDispatcher();
                                if (dispatcher != null) {
                                    dispatcher.dispatchRequest(findModel.session, StreamingConfig.SENSOR_MODE, new DatabasePageRequest(range.rangeStart, start, end, sessionCache.requestedSessionId));
                                }
                            } else {
                                CoreCommunicationService.CommunicationBinder dispatcher2 = sessionCache.getDispatcher();
                                if (dispatcher2 != null) {
                                    dispatcher2.dispatchRequest(findModel.session, StreamingConfig.SENSOR_MODE, new DatabasePageRequest(range.rangeStart, start, end, sessionCache.requestedSessionId));
                                }
                            }

                            // The session info and RequestedMode describe the request now in
                            // flight, and the 2000 ms timeout is armed only after the send
                            // attempt.
                            sessionCache.lastSessionInfo = databaseSessionInfoEvent;
                            sessionCache.downloadMode = BackFillRequestManager.DownloadMode.RequestedMode.INSTANCE;
                            sessionCache.scheduleTimeout(2000L);

                            StringBuilder sb3 = new StringBuilder();
                            sb3.append("Backfill Requested for session=");
                            sb3.append(range.rangeStart);
                            sb3.append(" ordinal=");
                            sb3.append(SwallowTimeUtilsKt.toTimeStringDebug(start));
                            sb3.append('-');
                            sb3.append(SwallowTimeUtilsKt.toTimeStringDebug(end));
                            sessionCache.logger.debug(sb3.toString());

                            CommunicationSessionManager repository2 = sessionCache.getRepository();
                            StringBuilder sb4 = new StringBuilder();
                            sb4.append("Backfill Requested session=");
                            sb4.append(range.rangeStart);
                            sb4.append(" ordinal=");
                            sb4.append(start);
                            sb4.append('-');
                            sb4.append(end);
                            CoreEvent.DataCollection dataCollection = new CoreEvent.DataCollection(sb4.toString());
                            CommunicationSession communicationSession = findModel.session;
                            // The log file postfix is module type, an underscore, then the long
                            // session id; for example, type X and id 42 give X_42. The event is
                            // logged only when the repository holds a model that has a module.
                            String arrays = communicationSession.getLongId();
                            BaseCommunicationModel baseCommunicationModel2 = repository2.communicationModels.get(communicationSession.getSessionId());
                            if (baseCommunicationModel2 != null) {
                                com.dalvono.swallow.core.models.communication.Module module2 = baseCommunicationModel2.module;
                                if (module2 != null) {
                                    String filePostfix = module2.getModuleType() + "_" + arrays;
                                    ((ServiceLogger) repository2.getModuleRepository()).logEvent(filePostfix, dataCollection);
                                }
                            }
                            // The success path returns with the manager left in state 3.
                            return Unit.INSTANCE;
                        }
                    }
                    // Reached when findModel is null or no session info matched; puts the manager
                    // back in state 1 so later requests can proceed.
                    sessionCache.state = 1;
                }
                return Unit.INSTANCE;
            }
        }
    }

    public SessionBackfillCoroutine(List<Session> list, TimedReading downloadSession, Continuation<? super SessionBackfillCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.sessionUpdates = list;
        this.downloadSession = downloadSession;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SessionBackfillCoroutine(this.sessionUpdates, this.downloadSession, (Continuation) continuation);
    }
}
