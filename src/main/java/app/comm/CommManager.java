/*
 * Keeps per-session maps of streaming communications and their executors, keyed by session id and
 * then item tag, and drives them. Starting queues start() on the tag's executor. Dispatching
 * writes a log entry and sends the request. Stopping queues a stop task, clears the active flag
 * and shuts the executor down before dropping the map entries. Every session operation holds the
 * static LockHolder.LOCK, so nested calls such as removeSession into stopAllForSession into
 * stopCommunication re-enter one monitor. Services come from Koin through lazy delegates, and
 * DeviceMonitorListener forwards device callbacks to a session context and fills in module details
 * when a device stops.
 */
package app.comm;

import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.common.util.ModuleLookupKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ModuleID;
import com.dalvono.swallow.core.models.communication.event.CentroidUIRequest;
import com.dalvono.swallow.core.models.communication.log.CentroidUIRequestLog;
import com.dalvono.swallow.core.models.communication.log.DeviceUIRequestLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import app.ble2.CommunicationSessionContext;
import app.ble2.DeviceCallback;
import app.ble2.ScanResultData;
import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.comm.model.LogEntry;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.report.sink.ByteSink;
import ble.BleDeviceData;
import ble.ProductType;
import ble.link.ConnectionCallbacks;
import ble.link.ConnectionTask;
import ble.link.StreamingCommunication;
import app.chart.scale.ConnectionState;
import device.DeviceListener;
import request.Request;
import usb.io.StateListener;

/**
 * Declares no abstract members; every method is final, so subclasses inherit the maps and the
 * session operations unchanged.
 */
public abstract class CommManager {

    /**
     * Resolves the CommunicationFactory through DeviceServiceProvider on the first getCommService
     * call; kotlin lazy caches that one instance and by default synchronizes its first
     * initialization.
     */
    public final kotlin.Lazy commService$delegate = kotlin.LazyKt.lazy(DeviceServiceProvider.INSTANCE);
    /**
     * Resolves the ConnectionFactory through CommServiceProvider; the first access throws
     * IllegalStateException if Koin has not been started.
     */
    public final kotlin.Lazy deviceService$delegate = kotlin.LazyKt.lazy(CommServiceProvider.INSTANCE);
    /**
     * Backs getRequestLogger, whose per-session data receives one log entry for each request that
     * dispatchRequest sends.
     */
    public final kotlin.Lazy requestLog$delegate = kotlin.LazyKt.lazy(RequestLogProvider.INSTANCE);
    public final kotlin.Lazy moduleRegistry$delegate = kotlin.LazyKt.lazy(ModuleRegistryProvider.INSTANCE);

    public final TaggedLogger log = LogUtilKt.taggedLog("CommManager");
    /**
     * SESSION ID -> ITEM TAG -> DEVICE COMMUNICATION
     */
    public final HashMap<String, ConcurrentHashMap<String, StreamingCommunication>> sessionCommunications = new HashMap<>();
    /**
     * SESSION ID -> ITEM TAG -> EXECUTOR
     */
    public final HashMap<String, HashMap<String, ExecutorService>> executors = new HashMap<>();
    /**
     * Holds one device listener per session id; stopCommunication drops it when any single tag of
     * the session is stopped, and removeSession drops it as well.
     */
    public final HashMap<String, DeviceListener> deviceListeners = new HashMap<>();
    /**
     * Listeners are told when a communication that is also a ConnectionCallbacks starts or stops;
     * reads take this map's own monitor in addition to LOCK.
     */
    public final HashMap<String, Set<CommunicationExtListener>> extensionListeners = new HashMap<>();
    public final HashMap<String, ByteSink> sessionStates = new HashMap<>();

    /**
     * Stops every communication first, because stopAllForSession finds the executors through the
     * very maps removed below; dropping them first would leave the transports running with no stop
     * task queued. The nested calls take LOCK again, which is allowed because Java monitors are
     * reentrant.
     */
    public final void removeSession(CommunicationSession session) {
        synchronized (LockHolder.LOCK) {
            stopAllForSession(session);
            sessionCommunications.remove(session.getSessionId());
            executors.remove(session.getSessionId());
            deviceListeners.remove(session.getSessionId());
        }
    }

    public final CommunicationFactory getCommService() {
        return (CommunicationFactory) commService$delegate.getValue();
    }

    /** The ConnectionFactory that opens the transports (deviceService$delegate). */
    public final ConnectionFactory getConnectionFactory() {
        return (ConnectionFactory) deviceService$delegate.getValue();
    }

    public final CommunicationSessionManager getRequestLogger() {
        return (CommunicationSessionManager) requestLog$delegate.getValue();
    }

    /**
     * An unknown session, or one where no communication reports CONNECTED, gives false.
     */
    public final boolean isConnected(final CommunicationSession session) {
        synchronized (LockHolder.LOCK) {
            ConcurrentHashMap<String, StreamingCommunication> communications = sessionCommunications.get(session.getSessionId());
            if (communications != null) {
                Iterable<StreamingCommunication> values = communications.values();
                if (values != null) {
                    // true as soon as one communication of the session is connected
                    Iterator<StreamingCommunication> iterator = values.iterator();
                    while (iterator.hasNext()) {
                        final boolean isConnected = iterator.next().connectionState ==
                                ConnectionState.CONNECTED;
                        if (isConnected) {
                            return true;
                        }
                    }
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Returns kotlin.Unit.INSTANCE when the session is unknown or the request was sent. Returns null when the
     * session has no communication for the tag. The log entry is written before sendItem is
     * called.
     */
    public final kotlin.Unit dispatchRequest(final CommunicationSession session, final String tag, final Request request) {
        synchronized (LockHolder.LOCK) {
            final ConcurrentHashMap<String, StreamingCommunication> communications = sessionCommunications.get(session.getSessionId());
            if (communications == null) {
                log.debug("Unable to stop streaming Communication, Communication does not exist for session " +
                        session);
                return kotlin.Unit.INSTANCE;
            } else {
                // A missing tag is only logged here; the get below then yields null and the method
                // falls through to return null.
                if (!communications.containsKey(tag)) {
                    TaggedLogger taggedLogger = log;
                    StringBuilder message = new StringBuilder();
                    message.append("Unable to  Dispatch request ");
                    message.append(request.getType().name());
                    message.append(". Communication with session ");
                    message.append(session);
                    message.append(" and tag ");
                    message.append(tag);
                    message.append(" does not exist");
                    taggedLogger.info(message.toString());
                    this.log.info("Available Tags = " + communications.keySet());
                }
                final StreamingCommunication streamingCommunication = communications.get(tag);
                if (streamingCommunication != null) {
                    log.info("Service Dispatching request " + request.getType().name() + " to communication with " +
                            "session " + session + " and tag " + tag);
                    LogEntry node;
                    // CentroidUIRequest gets its own log type; every other request is wrapped in
                    // DeviceUIRequestLog.
                    if (request instanceof CentroidUIRequest) {
                        node = new CentroidUIRequestLog((CentroidUIRequest) request);
                    } else {
                        node = new DeviceUIRequestLog(request);
                    }
                    // Because LOCK is held, concurrent dispatches append their log entries in the
                    // same order as their sendItem calls.
                    getRequestLogger().getSessionData(session).add(node);
                    streamingCommunication.sendItem(request);
                    return kotlin.Unit.INSTANCE;
                }
            }
            return null;
        }
    }

    /**
     * Queues the start task on the tag's executor, then tells the extension listeners. Returns
     * null after a start when the communication is not a ConnectionCallbacks or the session has no
     * listener set. Returns kotlin.Unit.INSTANCE when listeners were told and on every failure path.
     */
    public final kotlin.Unit startCommunication(final CommunicationSession session, final String tag) {
        synchronized (LockHolder.LOCK) {
            ConcurrentHashMap<String, StreamingCommunication> communications = sessionCommunications.get(session.getSessionId());
            if (communications != null) {
                StreamingCommunication streamingCommunication = communications.get(tag);
                if (streamingCommunication != null) {
                    HashMap<String, ExecutorService> hashMap = executors.get(session.getSessionId());
                    if (hashMap != null) {
                        ExecutorService executorService = hashMap.get(tag);
                        if (executorService != null) {
                            kotlin.Unit result = null;
                            // start() runs later on the executor thread and outside LOCK, so this
                            // method can return, and the listeners below can be told, before the
                            // communication has actually started.
                            executorService.execute(() -> {
                                log.debug("Starting communication " + streamingCommunication.getClass().getSimpleName() + " for session " + session + " and tag " + tag);
                                streamingCommunication.start();
                            });
                            ConnectionCallbacks extension;
                            if (streamingCommunication instanceof ConnectionCallbacks) {
                                extension = (ConnectionCallbacks) streamingCommunication;
                            } else {
                                extension = null;
                            }
                            if (extension != null) {
                                // Nested locking: LOCK is held first, then extensionListeners;
                                // other code that takes both must keep this order or the two
                                // threads can deadlock.
                                synchronized (extensionListeners) {
                                    Set<CommunicationExtListener> listeners = extensionListeners.get(session.getSessionId());
                                    if (listeners != null) {
                                        for (CommunicationExtListener listener : listeners) {
                                            listener.onCommunicationExtAdded(session, extension);
                                        }
                                        result = kotlin.Unit.INSTANCE;
                                    }
                                }
                            }
                            return result;
                        }
                    }
                    // Reached when the session has no executor map or the tag has no executor; the
                    // communication exists but is left unstarted.
                    log.debug("Unable to start Communication, No executor exists for session " + session + " and tag " + tag);
                    return kotlin.Unit.INSTANCE;
                }
            }
            log.debug("Unable to start Communication, No Communication exists for session " + session + " and tag " + tag);
            return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * Returns null for an unknown session, otherwise kotlin.Unit.INSTANCE.
     */
    public final kotlin.Unit stopAllForSession(final CommunicationSession session) {
        synchronized (LockHolder.LOCK) {
            log.debug("Stopping All Communications for session " + session);
            // Only the tag entries are removed by the calls below; the session's own entry in
            // sessionCommunications stays until removeSession drops it.
            final ConcurrentHashMap<String, StreamingCommunication> communications = sessionCommunications.get(session.getSessionId());
            if (communications == null) {
                return null;
            }
            // stopCommunication removes from this ConcurrentHashMap while it is being iterated;
            // its weakly consistent iterator allows that without a
            // ConcurrentModificationException.
            for (String tag : communications.keySet()) {
                stopCommunication(session, tag);
            }
            return kotlin.Unit.INSTANCE;
        }
    }

    public final void stopAll() {
        synchronized (LockHolder.LOCK) {
            this.log.logger.debug(LogFormatter.format("Stopping All Communications", new Object[0]));
            // stopAllForSession removes only inner tag entries and never keys of
            // sessionCommunications, so this key set does not change during the loop.
            for (String sessionID : this.sessionCommunications.keySet()) {
                // The session is rebuilt from its stored id with an empty second argument. Lookups
                // key only on getSessionId, but removal listeners receive this rebuilt object.
                stopAllForSession(new CommunicationSession(sessionID, ""));
            }
        }
    }

    /**
     * Always returns kotlin.Unit.INSTANCE. An unknown session or tag changes nothing apart from a debug log.
     */
    public final kotlin.Unit stopCommunication(final CommunicationSession session, final String tag) {
        synchronized (LockHolder.LOCK) {
            ConcurrentHashMap<String, StreamingCommunication> communications = sessionCommunications.get(session.getSessionId());
            if (communications != null) {
                if (!communications.containsKey(tag)) {
                    TaggedLogger taggedLogger = log;
                    StringBuilder message = new StringBuilder();
                    message.append("Unable to remove Communication, No Communication exists for ");
                    message.append("session ");
                    message.append(session);
                    message.append(" and tag ");
                    message.append(tag);
                    taggedLogger.debug(message.toString());
                } else {
                    final StreamingCommunication streamingCommunication = communications.get(tag);
                    if (streamingCommunication != null) {
                        TaggedLogger taggedLogger = log;
                        StringBuilder message = new StringBuilder();
                        message.append("Stopping communication ");
                        message.append(streamingCommunication.getClass().getSimpleName());
                        message.append(" for tag ");
                        message.append(tag);
                        taggedLogger.debug(message.toString());
                        final HashMap<String, ExecutorService> hashMap = executors.get(session.getSessionId());
                        if (hashMap != null) {
                            final ExecutorService executorService = hashMap.get(tag);
                            if (executorService != null) {
                                // Queues three tasks in order: a ConnectionTask built with 1,
                                // clearing active, and the executor's own shutdown. Shutdown is
                                // requested only after the first two tasks were accepted.
                                executorService.submit(new ConnectionTask(streamingCommunication, 1));
                                // A removed communication must not start again (StreamingCommunication.start checks active).
                                executorService.submit(() -> { streamingCommunication.active = false; });
                                executorService.submit(executorService::shutdown);
                            }
                            // The executor entry goes at once even though its tasks may still be
                            // pending, so a later startCommunication for this tag finds no
                            // executor and only logs.
                            hashMap.remove(tag);
                        }
                        // After this, a second stopCommunication for the same tag only logs the
                        // missing tag.
                        communications.remove(tag);
                        // Drops the listener of the whole session, not just of this tag.
                        deviceListeners.remove(session.getSessionId());
                        ConnectionCallbacks extension;
                        if (streamingCommunication instanceof ConnectionCallbacks) {
                            extension = (ConnectionCallbacks) streamingCommunication;
                        } else {
                            extension = null;
                        }
                        if (extension != null) {
                            synchronized (extensionListeners) {
                                Set<CommunicationExtListener> listeners = extensionListeners.get(session.getSessionId());
                                if (listeners != null) {
                                    for (CommunicationExtListener listener : listeners) {
                                        listener.onCommunicationExtRemoved(session, extension);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * Satisfies StateListener, DeviceCallback and DeviceListener by forwarding to one
     * CommunicationSessionContext; only onStopped adds logic of its own.
     */
    public static final class DeviceMonitorListener implements StateListener, DeviceCallback, DeviceListener {
        public final CommunicationSessionContext monitor;

        public DeviceMonitorListener(final CommunicationSessionContext deviceMonitor) {
            this.monitor = deviceMonitor;
        }

        @Override
        public void onRssiUpdated(final BleDeviceData bleDeviceData, final int rssi) {
            this.monitor.onRssiUpdated(bleDeviceData, rssi);
        }

        @Override
        public byte[] readData(final BleDeviceData bleDeviceData) {
            return this.monitor.readData(bleDeviceData);
        }

        @Override
        public void onDataSent(final byte[] array) {
            this.monitor.onDataSent(array);
        }

        @Override
        public void onMtuChanged(final BleDeviceData bleDeviceData, final int mtu) {
            this.monitor.onMtuChanged(bleDeviceData, mtu);
        }

        /**
         * A start event is ignored and changes nothing.
         */
        @Override
        public void onStarted(final BleDeviceData bleDeviceData) {
        }

        /**
         * Logs the device address. Only if the session has a model does it store a ScanResultData
         * label via updateFirmwareVersion and set moduleDetails from the product type; without a
         * model nothing else happens.
         */
        @Override
        public void onStopped(final BleDeviceData bleDeviceData) {
            final CommunicationSessionContext monitor = this.monitor;
            TaggedLogger deviceLog = CommunicationSessionContext.LOG;
            final Object[] array = new Object[1];
            array[0] = bleDeviceData.macAddress.getAddress();
            deviceLog.logger.debug(LogFormatter.format("BLE Device Paired! %s", array));
            final BaseCommunicationModel model = monitor.sessionModel.findModel(monitor.session.getSessionId());
            if (model != null) {
                if (bleDeviceData instanceof ScanResultData) {
                    monitor.dataStore.updateFirmwareVersion(monitor.session.getSessionId(), ((ScanResultData) bleDeviceData).label);
                }
                final ProductType productType = bleDeviceData.productType;
                // The product type's ordinal indexes a table in
                // CommunicationSessionContext.WhenMappings to pick the case; a null product type
                // maps to -1 and reaches the default branch, which only logs.
                switch (productType == null ? -1 : CommunicationSessionContext.WhenMappings.$SwitchMap$ble$ProductType[productType.ordinal()]) {
                    case 1: {
                        model.moduleDetails = ModuleLookupKt.bleModule(ModuleID.AIRSPO2, bleDeviceData);
                        return;
                    }
                    case 2: {
                        model.moduleDetails = ModuleLookupKt.bleModule(ModuleID.STK, bleDeviceData);
                        return;
                    }
                    case 3: {
                        // One case serves two modules: the model's existing moduleId decides, and
                        // any id other than RADIUST is taken as RTR.
                        if (model.moduleId == ModuleID.RADIUST) {
                            model.moduleDetails = ModuleLookupKt.bleModule(ModuleID.RADIUST, bleDeviceData);
                            return;
                        }
                        model.moduleDetails = ModuleLookupKt.bleModule(ModuleID.RTR, bleDeviceData);
                        return;
                    }
                    case 4: {
                        model.moduleDetails = ModuleLookupKt.bleModule(ModuleID.MIGHTYSAT, bleDeviceData);
                        return;
                    }
                    case 5: {
                        // In this case firmwareVersion is overwritten with the MAC address, after
                        // any label written above.
                        model.firmwareVersion = bleDeviceData.macAddress.getAddress();
                        model.moduleDetails = ModuleLookupKt.bleModule(ModuleID.HUB, bleDeviceData);
                        return;
                    }
                    case 6: {
                        // The product type alone is not enough here; the model's already set
                        // moduleId chooses among six modules, and any other id is only logged,
                        // leaving moduleDetails unchanged.
                        switch (model.moduleId) {
                            case OMRONWEIGHTSCALE: {
                                model.moduleDetails = ModuleLookupKt.bleModule(ModuleID.OMRONWEIGHTSCALE, bleDeviceData);
                                return;
                            }
                            case OMRONBODYCOMPSCALE: {
                                model.moduleDetails = ModuleLookupKt.bleModule(ModuleID.OMRONBODYCOMPSCALE, bleDeviceData);
                                return;
                            }
                            case OMRONBPMONITOR: {
                                model.moduleDetails = ModuleLookupKt.bleModule(ModuleID.OMRONBPMONITOR, bleDeviceData);
                                return;
                            }
                            case TIR1: {
                                model.moduleDetails = ModuleLookupKt.bleModule(ModuleID.TIR1, bleDeviceData);
                                return;
                            }
                            case KINSAQCT: {
                                model.moduleDetails = ModuleLookupKt.bleModule(ModuleID.KINSAQCT, bleDeviceData);
                                return;
                            }
                            case CONTOUR: {
                                model.moduleDetails = ModuleLookupKt.bleModule(ModuleID.CONTOUR, bleDeviceData);
                                return;
                            }
                            default: {
                                final StringBuilder message = new StringBuilder();
                                message.append("unrecognized Product Type ");
                                message.append(bleDeviceData.productType);
                                deviceLog.debug(message.toString());
                                return;
                            }
                        }
                    }
                    default: {
                        final StringBuilder message = new StringBuilder();
                        message.append("unrecognized Product Type ");
                        message.append(bleDeviceData.productType);
                        deviceLog.debug(message.toString());
                    }
                }
            }
        }
    }
}
