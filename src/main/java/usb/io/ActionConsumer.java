/*
 * Routes RxJava callbacks from many owners through one class. Each instance pairs an owner object
 * with a kind number, and accept casts both the owner and the emitted value to the types that kind
 * expects before acting on them. The kinds cover error logging for the USB connection's delayed
 * start, reconnect and handshake ticks, view-model updates that post lists to LiveData, a
 * Room-backed session reload, emitter error forwarding and scan timer ticks. Both the RxJava 2 and
 * RxJava 3 Consumer interfaces are implemented, so one instance can be handed to either library.
 * Owner and kind are fixed at construction.
 */
package usb.io;

import app.repository.ModelStore;
import app.repository.SessionManager;
import app.repository.SessionRepository;

import app.device.protocol.ProtocolHandler;
import requests.AckRequestType;
import request.Request;

import app.navigation.PlotCapture;

import app.data.DatabaseProvider;
import app.data.dao.SessionDaoImpl;
import app.data.dao.SessionDetailsQuery;

import app.model.Profile;
import app.model.Session;
import app.model.card.ReportType;

import app.dialog.DeleteSessionsDialog;

import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;

import app.log.LogFormatter;

import app.availability.BleAvailabilityMonitor;

import app.binding.adapters.AppStateManager;

import app.viewmodel.DeviceListViewModel;
import app.viewmodel.DeviceViewModel;
import app.viewmodel.LiveDataViewModel;
import app.viewmodel.LiveParamVisibleViewModel;
import app.viewmodel.ProfilesViewModel;
import app.viewmodel.SessionDetailViewModel;
import app.viewmodel.SessionsViewModel;
import app.viewmodel.TagListViewModel;

import app.sessionlist.SessionListAdapter;

import iap.IapProtocol;
import protocol.ProtocolCommands;

import link.SocketConnection;

import com.dalvono.merlin.DalvonoMerlinApplication;
import com.dalvono.merlin.db.AppDatabaseSchema;
import com.dalvono.swallow.core.models.communication.Feature;
import com.dalvono.swallow.core.models.communication.Property;
import com.dalvono.swallow.core.models.communication.PropertyType;
import com.dalvono.swallow.core.models.viewmodel.BLEScanningViewModel;
import com.dalvono.swallow.core.ui.fragment.onboarding.SensorStatusFragment;

import io.reactivex.CompletableEmitter;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.flowable.FlowableInternalHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

import org.slf4j.Logger;

import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;


/**
 * Consumer callbacks for several owners; the kind selects which one runs.
 */
public final class ActionConsumer implements Consumer, io.reactivex.rxjava3.functions.Consumer<Object> {
    /**
     * Object the selected branch acts on; its runtime type must match what that kind casts it to,
     * or accept throws ClassCastException.
     */
    public final Object ctx;
    /**
     * Selects the branch in accept; 0 to 20 are handled explicitly and every other value runs the
     * default branch.
     */
    public final int kind;


    public ActionConsumer(Object ctx, int kind) {
        this.kind = kind;
        this.ctx = ctx;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0: {
                // Error callback for the two-second init timer started in
                // UsbSerialConnection.connectDevice; the failure is only logged, with a null
                // message and the throwable attached.
                final UsbSerialConnection conn = ((UsbSerialConnection) ctx);
                final Throwable throwable = (Throwable) obj;
                Objects.requireNonNull(conn);
                Logger logger = UsbSerialConnection.LOG.logger;
                Locale locale = LogFormatter.LOCALE;
                logger.error(null, throwable);
                break;
            }
            case 1: {
                final SocketConnection conn = ((SocketConnection) ctx);
                final Long id = ((Long)obj);
                // Below 15 the counter is incremented before reconnecting; at 15 it resets to 0
                // and a connection attempt is still made, so every tick calls connect. Example: 14
                // becomes 15 and connects, then the next tick sees 15, resets to 0 and connects.
                if (conn.retryCount < 15) {
                    conn.retryCount++;
                    conn.connect();
                } else {
                    conn.retryCount =0;
                    conn.connect();
                }
                break;
            }
            case 2: {
                final ProtocolHandler handler = ((ProtocolHandler) ctx);
                final Long tick = ((Long)obj);
                // Both flags are set before the send, so the handler already reads as handshaking
                // with a sync time sent when the SYNC_TIME request goes out.
                handler.handshaking = true;
                handler.syncTimeSent = true;
                handler.send(new Request(AckRequestType.SYNC_TIME));
                break;
            }
            case 3: {
                final DalvonoMerlinApplication app = ((DalvonoMerlinApplication) ctx);
                final boolean boolVal = ((Boolean)obj);
                AppStateManager manager = DalvonoMerlinApplication.appStateManager;
                Objects.requireNonNull(app);
                // Permission and location/Bluetooth states are refreshed first, then the emitted
                // flag is stored as the scan permission fallback.
                BleAvailabilityMonitor.INSTANCE.refreshPermissionStates();
                BleAvailabilityMonitor.INSTANCE.refreshLocationAndBluetoothStates();
                BleAvailabilityMonitor.scanPermissionFallback.setValue(boolVal);
                break;

            }
            case 4: {
                final SessionListAdapter sel = ((SessionListAdapter) ctx);
                final UUID[] ids = ((UUID[])obj);
                // The Kotlin null checks throw if the adapter or the id array is null.
                Intrinsics.checkNotNullParameter(sel, "this$0");
                Intrinsics.checkNotNullExpressionValue(ids, "it");
                // The ids are stored before applyFilter so the filter runs against them;
                // afterwards the adapter's held subscription, if any, is disposed and cleared, the
                // same cleanup TaskRunnable kind 2 performs.
                sel.setFilterIds(ids);
                sel.applyFilter();
                io.reactivex.rxjava3.disposables.Disposable dis = sel.getDisposable();
                if (dis != null) {
                    dis.dispose();
                    sel.setDisposable(null);
                }
                break;
            }
            case 5: {
                final TagListViewModel tlv = ((TagListViewModel) ctx);
                final List tags = ((List)obj);
                Intrinsics.checkNotNullParameter(tlv, "this$0");
                Object object$iv = tlv.lock;
                // The pending list is swapped in while holding the view model's lock, and
                // loadAllTags runs later on the computation scheduler instead of on the thread
                // that delivered the list.
                synchronized (object$iv) {
                    tlv.pendingTags = tags;
                    Intrinsics.checkNotNullExpressionValue(
                            Schedulers.computation().scheduleDirect(tlv::loadAllTags),
                            "computation().scheduleDi\u2026nchecked)\n        }\n    }");
                }
                break;
            }
            case 6: {
                final DeviceListViewModel vm = ((DeviceListViewModel) ctx);
                final List modules = ((List) obj);
                Intrinsics.checkNotNullParameter(vm, "this$0");
                vm.logger.log(modules.size() + " modules");
                // postValue allows this to run off the main thread; LiveData delivers the list to
                // observers on the main thread.
                vm.modulesLiveData.postValue(modules);
                break;
            }
            case 7: {
                final DeviceViewModel dvm = ((DeviceViewModel) ctx);
                final Long moduleId = ((Long)obj);
                Intrinsics.checkNotNullParameter(dvm, "this$0");
                dvm.logger.log("Connected module id: " + moduleId);
                Intrinsics.checkNotNullExpressionValue(moduleId, "it");
                // Unboxed into connectedModuleId, then the connection state is recomputed from it.
                dvm.connectedModuleId = moduleId;
                dvm.computeConnectionState();
                break;
            }
            case 8: {
                final LiveDataViewModel ldv = ((LiveDataViewModel) ctx);
                // The Disposable is ignored. This only pushes the current session manager as a
                // session-active change. (It is an RxJava 3 Disposable: SessionManager.propertySubject.)
                final Object disposable = obj;
                Intrinsics.checkNotNullParameter(ldv, "this$0");
                ldv.onPropertyChanged(new Property<>(PropertyType.SESSION_ACTIVE_STATE_CHANGED, SessionManager.instance));
                break;
            }
            case 9: {
                final LiveParamVisibleViewModel lpvm = ((LiveParamVisibleViewModel) ctx);
                final Disposable disposable = (Disposable)obj;
                Intrinsics.checkNotNullParameter(lpvm, "this$0");
                lpvm.logger.logger.debug(LogFormatter.format("No Module Loaded Using defaults", new Object[0]));
                // The available parameters are reset to the full supported set before the visible
                // set is recomputed, and the live, trend, alarm and beep toggles are all posted as
                // off.
                lpvm.availableParams.clear();
                lpvm.availableParams.addAll(lpvm.supportedParams);
                lpvm.updateVisibleParams();
                lpvm.liveEnabledData.postValue(Boolean.FALSE);
                lpvm.trendEnabledData.postValue(Boolean.FALSE);
                lpvm.alarmEnabledData.postValue(Boolean.FALSE);
                lpvm.beepEnabledData.postValue(Boolean.FALSE);
                break;
            }
            case 10: {
                final ProfilesViewModel pvm = ((ProfilesViewModel) ctx);
                final List profiles = ((List) obj);
                Intrinsics.checkNotNullParameter(pvm, "this$0");
                pvm.profiles.postValue(profiles);
                break;
            }
            case 11: {
                final SessionsViewModel svm = ((SessionsViewModel) ctx);
                final Profile profile = ((Profile) obj);
                Set<ReportType> reportTypes = SessionsViewModel.OFFLINE_REPORT_TYPES;
                Intrinsics.checkNotNullParameter(svm, "this$0");
                svm.log.log("Profile " + profile.profileId + " loaded");
                Long profileId = profile.profileId;
                // A profile without an id throws here, before any existing subscription is
                // touched.
                Intrinsics.checkNotNull(profileId);
                long profileIdValue = profileId.longValue();
                // The previous profile's session stream is disposed first, so only one profile's
                // query stays subscribed and an older profile's results stop reaching the list.
                Disposable eventsSubscription = svm.sessionsDisposable;
                if (eventsSubscription != null) {
                    eventsSubscription.dispose();
                }
                svm.sessionsDisposable = null;
                SessionRepository r = SessionRepository.INSTANCE;
                AppDatabaseSchema d = DatabaseProvider.instance;
                // Without an initialized database provider this branch throws
                // UninitializedPropertyAccessException instead of querying.
                if (d != null) {
                    SessionDaoImpl db = (SessionDaoImpl) d.sessionDao();
                    Objects.requireNonNull(db);
                    RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                            "SELECT * FROM sessions WHERE profile_id = ?",
                            1
                    );
                    // The profile id fills the single placeholder; for profile 42 the query
                    // returns the rows whose profile_id is 42.
                    query.bindLong(1, profileIdValue);
                    // RxRoom re-runs the query whenever the parameter_summaries, sessions_tags or
                    // sessions table changes, so the list refreshes on edits to any of them.
                    Flowable sessions = RxRoom.createFlowable(db.database, true,
                            new String[]{"parameter_summaries", "sessions_tags", "sessions"},
                            new SessionDetailsQuery(db, query)).observeOn(AndroidSchedulers.mainThread());
                    Scheduler io = Schedulers.io();
                    // setValue must run on the main thread, which the observeOn just before
                    // subscribe ensures; errors go to RxJava's missing-error path and demand is
                    // unbounded.
                    svm.sessionsDisposable = sessions
                            .subscribeOn(io)
                            .subscribeOn(io)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    list -> svm.sessions.setValue((List) list),
                                    Functions.ON_ERROR_MISSING,
                                    Functions.EMPTY_ACTION,
                                    FlowableInternalHelper.RequestMax.INSTANCE);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("instance");
                    throw null;
                }
                break;
            }
            case 12: {
                final SessionDetailViewModel sdvm = ((SessionDetailViewModel) ctx);
                final List sessions = ((List) obj);
                Set<ReportType> elements = SessionDetailViewModel.activeStatuses;
                Intrinsics.checkNotNullParameter(sdvm, "this$0");
                sdvm.sessionsData.postValue(sessions);

                break;
            }
            case 13: {
                final Session session = ((Session) ctx);
                final Long sid = ((Long)obj);
                SessionRepository r = SessionRepository.INSTANCE;
                // ctx is the session that was inserted; the success log names it by its UUID.
                Intrinsics.checkNotNullParameter(session, "$session");
                SessionRepository.LOG.log("Successfully inserted Session with sessionUUID " + session.sessionUUID);
                break;

            }
            case 14: {
                final Long selectedId = ((Long)ctx);
                final Profile profile = ((Profile)obj);
                // ctx here is the selected profile id, and the loaded profile is pushed into
                // ModelStore.modules for its subscribers.
                ModelStore.LOG.log("Selected Profile Has Changed to " + selectedId);
                ModelStore.modules.onNext(profile);
                break;
            }
            case 15: {
                final DeleteSessionsDialog dsd = ((DeleteSessionsDialog) ctx);
                final Integer sessionId = ((Integer)obj);
                int defaultIndex = DeleteSessionsDialog.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(dsd, "this$0");
                dsd.logger.log("Successfully deleted session with id " + sessionId);
                break;
            }
            case 16: {
                final PlotCapture pc = ((PlotCapture) ctx);
                final Throwable throwable1 = (Throwable)obj;
                Intrinsics.checkNotNullParameter(pc, "this$0");
                CompletableEmitter emitter = pc.emitter;
                // A set emitter receives the error and the capture is marked finished with true;
                // an unset emitter throws UninitializedPropertyAccessException instead.
                if (emitter != null) {
                    emitter.onError(throwable1);
                    pc.taskFinished(true);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("emitter");
                    throw null;
                }
                break;
            }
            case 17: {
                final SingleEmitter emitter = ((SingleEmitter)ctx);
                final Throwable throwable2 = ((Throwable)obj);
                Intrinsics.checkNotNullParameter(emitter, "$it");
                // tryOnError returns false when the emitter is already disposed or terminated; the
                // error then goes to the global RxJavaPlugins handler rather than being dropped.
                if (!emitter.tryOnError(throwable2)) {
                    RxJavaPlugins.onError(throwable2);
                }
                break;
            }
            case 18: {
                final IapProtocol protocol = ((IapProtocol) ctx);
                final Long tick = ((Long)obj);
                IapProtocol.Listener listener = protocol.listener;
                // Each tick sends the fixed protocol frame only while a listener is attached; with
                // none the tick does nothing.
                if (listener != null) {
                    listener.send(ProtocolCommands.frameLen3Flag7);
                }
                break;
            }
            case 19: {
                final CommunicationSessionManager communicationSessionManager = (CommunicationSessionManager) ctx;
                final Boolean it = (Boolean) obj;
                Intrinsics.checkNotNullParameter(communicationSessionManager, "this$0");
                Intrinsics.checkNotNullExpressionValue(it, "it");
                // true maps to the Wifi network feature and false to Offline, and that one feature
                // is added to every communication model in the manager's map.
                Feature.Network networkFeature = it.booleanValue() ? Feature.Network.Wifi.INSTANCE : Feature.Network.Offline.INSTANCE;
                Iterable models = communicationSessionManager.communicationModels.values();
                Intrinsics.checkNotNullExpressionValue(models, "communicationModels.values");
                for (BaseCommunicationModel model : (Iterable<BaseCommunicationModel>) models) {
                    model.addFeature(networkFeature);
                }
                break;
            }
            case 20: {
                BLEScanningViewModel.onScanTimerTick((BLEScanningViewModel) ctx, (Long) obj);
                break;
            }
            default: {
                ((SensorStatusFragment) ctx).onSearchTimerStarted((Disposable) obj);
                break;

            }
        }

    }

}
