/*
 * Builds the StreamingCommunication for a session by choosing a transport class from the ModuleID
 * and filling a StreamConfig with timing, listener, size and storage settings. Most branches first
 * look up the session's BaseCommunicationModel through a lazily resolved
 * CommunicationSessionManager. When that model or its moduleId is missing, they throw
 * IllegalStateException. The event listener comes from createEventReceiver and depends on the
 * streaming tag. Storage comes from createQueue, and the platform comes from the abstract
 * createPlatform that subclasses supply. HUB, AIRSPO2 and a disabled STK all go through
 * createAirCommunication, the only path that passes isShutdown on.
 */
package app.comm;


import eventReceiver.AppEventReceiver;


import app.centroid.CentroidConnection;
import app.centroid.ContourHandler;
import app.centroid.NotifyEnableHandler;
import app.centroid.OmronSession;
import app.centroid.TaiDocConnection;
import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.communication.receiver.CentroidEventReceiver;
import app.communication.receiver.ContourEventReceiver;
import app.communication.receiver.ExtendedSensorReceiver;
import app.communication.receiver.HubEventReceiver;
import app.communication.receiver.NoStreamingEventReceiver;
import app.communication.receiver.KinsaEventReceiver;
import app.communication.receiver.PatientMonitorEventReceiver;
import app.communication.receiver.OmronEventReceiver;
import app.communication.receiver.PublisherEventReceiver;
import app.communication.receiver.SensorEventReceiver;
import app.communication.receiver.SensorModeEventReceiver;
import app.communication.receiver.TaiDocReceiver;
import app.communication.receiver.UsbReceiver;
import app.device.protocol.ProtocolHandler;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.protocol2.AirCommProtocol;
import app.talon.TalonDriver;
import ble.link.SnapshotStore;
import ble.link.StreamConfig;
import ble.link.StreamingCommunication;
import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.ModuleID;
import device.DeviceCommunication;
import device.ble.StreamingConfig;
import iap.IapCommunication;
import config.PairingOptions;
import kotlin.NoWhenBranchMatchedException;
import link.Connection;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses must supply createPlatform and may override createQueue. The static create takes the
 * factory instance as an explicit argument rather than using this.
 */
abstract public class CommunicationFactory {
    /**
     * Logger tagged CommFactory, used for the info line each branch writes and for the
     * unsupported-tag error.
     */
    public final TaggedLogger log = LogUtilKt.taggedLog("CommFactory");
    /**
     * Resolved through ModelStoreProvider on the first getValue and reused afterwards. Read it
     * through getModelStore, which casts the result to CommunicationSessionManager.
     */
    public final kotlin.Lazy modelStore = kotlin.LazyKt.lazy(ModelStoreProvider.INSTANCE);

    /**
     * return streaming communication
     * @param session to communicate with
     * @param tag tag for stream communication
     * @return streaming communication
     */
    static public StreamingCommunication create(CommunicationFactory factory, CommunicationSession session, String tag, Connection root, boolean isShutdown, ModuleID moduleType, String identity, Boolean stkEnabled, int defaultsMask, Object marker) {
        // Bits of defaultsMask reset arguments to their defaults before use: bit 8 sets isShutdown
        // to false, bit 32 sets identity to null and bit 64 sets stkEnabled to FALSE. For example,
        // a mask of 40 (8 | 32) resets isShutdown and identity but keeps the stkEnabled that was
        // passed. Other bits have no effect here.
        if ((defaultsMask & 8) != 0) {
            isShutdown = false;
        }

        if ((defaultsMask & 32) != 0) {
            identity = null;
        }

        if ((defaultsMask & 64) != 0) {
            stkEnabled = Boolean.FALSE;
        }

        /*-----------------------------------------------------------------------*
         * body
         *-----------------------------------------------------------------------*/
        switch (moduleType) {
            // moduleType picks the branch, but the settings inside use the moduleId of the model
            // stored for the session, and the two can differ. A null moduleType makes this enum
            // switch throw NullPointerException, and an unlisted value reaches the default branch.
            case RAD97: case RADICAL7: case ROOT: case RADIUS_VSM: {
                factory.log.logger.info(LogFormatter.format("Initializing IAP Communication"));
                // The lookup is keyed by session id, so the model must be registered before create
                // is called. A missing model, or a model whose moduleId is null, ends in
                // IllegalStateException.
                BaseCommunicationModel model = factory.getModelStore().findModel(session.getSessionId());
                if (model != null) {
                    ModuleID moduleID = model.moduleId;
                    if (moduleID != null) {
                        StreamConfig.Builder builder = new StreamConfig.Builder();
                        // IAP keeps autoFlush on and flow control off, unlike the other branches.
                        // It never sets maxSize, pingIntervalMs or retryDelayMs, so
                        // StreamConfig.Builder's own defaults apply to those.
                        builder.autoFlush = true;
                        builder.flowControl = false;
                        // 45 seconds converts to 45000 ms, and every branch in this class that
                        // sets a timeout uses this same value.
                        builder.timeoutMs = TimeUnit.SECONDS.toMillis(45L);
                        builder.listener = factory.createEventReceiver(session, tag);
                        // createQueue receives the model's moduleId. In the base class RAD97,
                        // RADICAL7 and ROOT get a SessionQueue, while RADIUS_VSM gets null
                        // storage.
                        builder.storage = factory.createQueue(session, tag, moduleID);
                        // identity, which bit 32 may have reset to null, is used only here, inside
                        // the PairingOptions for this branch.
                        return new IapCommunication(
                                root,
                                new StreamConfig(builder),
                                new PairingOptions(identity)
                        );
                    } else {
                        throw new IllegalStateException("Communication Model Is Not Ready".toString());
                    }
                } else {
                    throw new IllegalStateException("Communication Model Is Not Ready".toString());
                }
            }
            case RADIUST: case RTR: {
                factory.log.logger.info(LogFormatter.format("Initializing Centroid Communication"));
                BaseCommunicationModel model = factory.getModelStore().findModel(session.getSessionId());
                if (model != null) {
                    ModuleID moduleID = model.moduleId;
                    if (moduleID != null) {
                        // platform is fetched but never passed to the connection; this branch only
                        // checks it for null.
                        ConnectionParameters platform = factory.createPlatform(moduleID);
                        // maxSize stays Integer.MAX_VALUE unless the model's moduleId is HUB, in
                        // which case it becomes 0.
                        int maxSize = Integer.MAX_VALUE;
                        if (moduleID == ModuleID.HUB) {
                            maxSize = 0;
                        } else {
                            Objects.requireNonNull(platform);
                        }

                        StreamConfig.Builder builder = new StreamConfig.Builder();
                        builder.autoFlush = false;
                        builder.timeoutMs = TimeUnit.SECONDS.toMillis(45L);
                        builder.listener = factory.createEventReceiver(session, tag);
                        builder.maxSize = maxSize;
                        // This check runs for every moduleId, HUB included. If createPlatform
                        // returns null, NullPointerException is thrown here, after
                        // createEventReceiver has already run.
                        Objects.requireNonNull(platform);
                        // pingIntervalMs is given directly as 8000, while retryDelayMs is
                        // converted from 30 seconds to 30000. The TaiDoc, Omron, Kinsa, Contour,
                        // MightySat, STK and air paths repeat these exact settings.
                        builder.pingIntervalMs = 8000;
                        builder.retryDelayMs = TimeUnit.SECONDS.toMillis((long) 30);
                        return new CentroidConnection(
                                root,
                                new StreamConfig(builder)
                        );
                    } else {
                        throw new IllegalStateException("Communication Model Is Not Ready".toString());
                    }
                } else {
                    throw new IllegalStateException("Communication Model Is Not Ready".toString());
                }
            }

            // Same model lookup, maxSize rule and timing as the Centroid branch; only the
            // connection class returned differs.
            case TIR1: {
                factory.log.logger.info(LogFormatter.format("Initializing TaiDoc Communication"));
                BaseCommunicationModel model = factory.getModelStore().findModel(session.getSessionId());
                if (model != null) {
                    ModuleID moduleID = model.moduleId;
                    if (moduleID != null) {
                        ConnectionParameters platform = factory.createPlatform(moduleID);
                        int maxSize = Integer.MAX_VALUE;
                        if (moduleID == ModuleID.HUB) {
                            maxSize = 0;
                        } else {
                            Objects.requireNonNull(platform);
                        }

                        StreamConfig.Builder builder = new StreamConfig.Builder();
                        builder.autoFlush = false;
                        builder.timeoutMs = TimeUnit.SECONDS.toMillis(45L);
                        builder.listener = factory.createEventReceiver(session, tag);
                        builder.maxSize = maxSize;
                        Objects.requireNonNull(platform);
                        builder.pingIntervalMs = 8000;
                        builder.retryDelayMs = TimeUnit.SECONDS.toMillis((long) 30);
                        return new TaiDocConnection(
                                root,
                                new StreamConfig(builder)
                        );
                    } else {
                        throw new IllegalStateException("Communication Model Is Not Ready".toString());
                    }
                } else {
                    throw new IllegalStateException("Communication Model Is Not Ready".toString());
                }
            }

            /*-----------------------------------------------------------------------*
             * air
             *-----------------------------------------------------------------------*/
            case HUB: case AIRSPO2: {
                // The air path does its own model lookup and is the only one that receives
                // isShutdown.
                return factory.createAirCommunication(session, tag, root, isShutdown);
            }

            /*-----------------------------------------------------------------------*
             * usb
             *-----------------------------------------------------------------------*/
            case ISPO2, ISPO2_RX: {
                // The USB branch skips the model lookup here and passes moduleType itself to
                // createQueue, so with the base createQueue both ISPO2 and ISPO2_RX get null
                // storage. A SENSOR_MODE tag still makes createEventReceiver require the model.
                StreamConfig.Builder builder = new StreamConfig.Builder();
                builder.autoFlush = true;
                builder.flowControl = false;
                builder.timeoutMs = TimeUnit.SECONDS.toMillis(45L);
                builder.listener = factory.createEventReceiver(session, tag);
                builder.storage = factory.createQueue(session, tag, moduleType);
                return new DeviceCommunication(
                        root,
                        new StreamConfig(builder)
                );
            }
            // Omron shares the Centroid settings. One StreamConfig is built first, and the inner
            // switch only chooses the session's first argument.
            case OMRONBPMONITOR, OMRONWEIGHTSCALE, OMRONBODYCOMPSCALE: {
                factory.log.logger.info(LogFormatter.format("Initializing Omron Communication"));
                BaseCommunicationModel model = factory.getModelStore().findModel(session.getSessionId());
                if (model != null) {
                    ModuleID moduleID = model.moduleId;
                    if (moduleID != null) {
                        ConnectionParameters platform = factory.createPlatform(moduleID);
                        int maxSize = Integer.MAX_VALUE;
                        if (moduleID == ModuleID.HUB) {
                            maxSize = 0;
                        } else {
                            Objects.requireNonNull(platform);
                        }

                        StreamConfig.Builder builder = new StreamConfig.Builder();
                        builder.autoFlush = false;
                        builder.timeoutMs = TimeUnit.SECONDS.toMillis(45L);
                        builder.listener = factory.createEventReceiver(session, tag);
                        builder.maxSize = maxSize;
                        Objects.requireNonNull(platform);
                        builder.pingIntervalMs = 8000;
                        builder.retryDelayMs = TimeUnit.SECONDS.toMillis((long) 30);
                        StreamConfig config = new StreamConfig(builder);
                        // The inner switch keys on moduleType, not on the model's moduleId.
                        // OMRONBPMONITOR gets 2, OMRONWEIGHTSCALE gets 3, and the remaining case
                        // of this branch, OMRONBODYCOMPSCALE, gets 4.
                        switch(moduleType) {
                            case OMRONBPMONITOR:
                                return new OmronSession(2, root, config);
                            case OMRONWEIGHTSCALE:
                                return new OmronSession(3, root, config);
                            default:
                                return new OmronSession(4, root, config);
                        }
                    } else {
                        throw new IllegalStateException("Communication Model Is Not Ready".toString());
                    }
                } else {
                    throw new IllegalStateException("Communication Model Is Not Ready".toString());
                }
            }
            // Kinsa, Contour and MightySat repeat the Centroid settings and differ only in the
            // connection class they return.
            case KINSAQCT: {
                factory.log.logger.info(LogFormatter.format("Initializing Kinsa Communication"));
                BaseCommunicationModel model = factory.getModelStore().findModel(session.getSessionId());
                if (model != null) {
                    ModuleID moduleID = model.moduleId;
                    if (moduleID != null) {
                        ConnectionParameters platform = factory.createPlatform(moduleID);
                        int maxSize = Integer.MAX_VALUE;
                        if (moduleID == ModuleID.HUB) {
                            maxSize = 0;
                        } else {
                            Objects.requireNonNull(platform);
                        }

                        StreamConfig.Builder builder = new StreamConfig.Builder();
                        builder.autoFlush = false;
                        builder.timeoutMs = TimeUnit.SECONDS.toMillis(45L);
                        builder.listener = factory.createEventReceiver(session, tag);
                        builder.maxSize = maxSize;
                        Objects.requireNonNull(platform);
                        builder.pingIntervalMs = 8000;
                        builder.retryDelayMs = TimeUnit.SECONDS.toMillis((long) 30);
                        return new NotifyEnableHandler(
                                root,
                                new StreamConfig(builder)
                        );
                    } else {
                        throw new IllegalStateException("Communication Model Is Not Ready".toString());
                    }
                } else {
                    throw new IllegalStateException("Communication Model Is Not Ready".toString());
                }
            }
            case CONTOUR: {
                factory.log.logger.info(LogFormatter.format("Initializing Contour Communication"));
                BaseCommunicationModel model = factory.getModelStore().findModel(session.getSessionId());
                if (model != null) {
                    ModuleID moduleID = model.moduleId;
                    if (moduleID != null) {
                        ConnectionParameters platform = factory.createPlatform(moduleID);
                        int maxSize = Integer.MAX_VALUE;
                        if (moduleID == ModuleID.HUB) {
                            maxSize = 0;
                        } else {
                            Objects.requireNonNull(platform);
                        }

                        StreamConfig.Builder builder = new StreamConfig.Builder();
                        builder.autoFlush = false;
                        builder.timeoutMs = TimeUnit.SECONDS.toMillis(45L);
                        builder.listener = factory.createEventReceiver(session, tag);
                        builder.maxSize = maxSize;
                        Objects.requireNonNull(platform);
                        builder.pingIntervalMs = 8000;
                        builder.retryDelayMs = TimeUnit.SECONDS.toMillis((long) 30);
                        return new ContourHandler(
                                root,
                                new StreamConfig(builder)
                        );
                    } else {
                        throw new IllegalStateException("Communication Model Is Not Ready".toString());
                    }
                } else {
                    throw new IllegalStateException("Communication Model Is Not Ready".toString());
                }
            }
            // Under SENSOR_MODE this module's listener is an ExtendedSensorReceiver, and the
            // connection returned is a TalonDriver.
            case MIGHTYSAT: {
                factory.log.logger.info(LogFormatter.format("Initializing Talon Communication"));
                BaseCommunicationModel model = factory.getModelStore().findModel(session.getSessionId());
                if (model != null) {
                    ModuleID moduleID = model.moduleId;
                    if (moduleID != null) {
                        ConnectionParameters platform = factory.createPlatform(moduleID);
                        int maxSize = Integer.MAX_VALUE;
                        if (moduleID == ModuleID.HUB) {
                            maxSize = 0;
                        } else {
                            Objects.requireNonNull(platform);
                        }

                        StreamConfig.Builder builder = new StreamConfig.Builder();
                        builder.autoFlush = false;
                        builder.timeoutMs = TimeUnit.SECONDS.toMillis(45L);
                        builder.listener = factory.createEventReceiver(session, tag);
                        builder.maxSize = maxSize;
                        Objects.requireNonNull(platform);
                        builder.pingIntervalMs = 8000;
                        builder.retryDelayMs = TimeUnit.SECONDS.toMillis((long) 30);
                        return new TalonDriver(
                                root,
                                new StreamConfig(builder)
                        );
                    } else {
                        throw new IllegalStateException("Communication Model Is Not Ready".toString());
                    }
                } else {
                    throw new IllegalStateException("Communication Model Is Not Ready".toString());
                }
            }
            case STK: {
                // Objects.equals treats null the same as FALSE, so only an explicit TRUE builds
                // the ProtocolHandler. Setting bit 64 of defaultsMask always forces the air path.
                if (Objects.equals(stkEnabled, Boolean.TRUE)) {
                    factory.log.logger.info(LogFormatter.format("Initializing STK Communication"));
                    BaseCommunicationModel model = factory.getModelStore().findModel(session.getSessionId());
                    if (model != null) {
                        ModuleID moduleID = model.moduleId;
                        if (moduleID != null) {
                            ConnectionParameters platform = factory.createPlatform(moduleID);
                            int maxSize = Integer.MAX_VALUE;
                            if (moduleID == ModuleID.HUB) {
                                maxSize = 0;
                            } else {
                                Objects.requireNonNull(platform);
                            }

                            StreamConfig.Builder builder = new StreamConfig.Builder();
                            builder.autoFlush = false;
                            builder.timeoutMs = TimeUnit.SECONDS.toMillis(45L);
                            builder.listener = factory.createEventReceiver(session, tag);
                            builder.maxSize = maxSize;
                            Objects.requireNonNull(platform);
                            builder.pingIntervalMs = 8000;
                            builder.retryDelayMs = TimeUnit.SECONDS.toMillis((long) 30);
                            return new ProtocolHandler(
                                    root,
                                    new StreamConfig(builder)
                            );
                        } else {
                            throw new IllegalStateException("Communication Model Is Not Ready".toString());
                        }
                    } else {
                        throw new IllegalStateException("Communication Model Is Not Ready".toString());
                    }
                }
                // STK falls back to the air protocol when not enabled
                return factory.createAirCommunication(session, tag, root, isShutdown);
            }
            // Reached for any ModuleID value that no case above lists.
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * return session queue with tag if any
     * @param session for queue
     * @param tag for queue
     * @return queue or null
     */
    public SnapshotStore createQueue(CommunicationSession session, String tag, ModuleID moduleID) {
        // Each call returns a fresh SessionQueue, a first-in first-out request list, for RAD97,
        // RADICAL7 and ROOT, so two connections never share storage. Every other id, including
        // RADIUS_VSM and ISPO2, gets null.
        return switch (moduleID) {
            case RAD97, RADICAL7, ROOT -> new SessionQueue();
            default -> null;
        };

    }

    /**
     * return event receiver
     * @param session for event
     * @param tag for receiver type
     * @return receiver
     */
    public final AppEventReceiver createEventReceiver(CommunicationSession session, String tag) {

        // Tags are compared with Objects.equals, so a null tag falls through to the final else.
        // Only SENSOR_MODE needs the session's model; every other tag picks its receiver from the
        // tag alone.
        if (Objects.equals(tag, StreamingConfig.SENSOR_MODE)) {
            // Under SENSOR_MODE the receiver follows the model's moduleId. As in create, a missing
            // model or moduleId throws IllegalStateException.
            BaseCommunicationModel model = this.getModelStore().findModel(session.getSessionId());
            if (model != null) {
                ModuleID moduleID = model.moduleId;
                if (moduleID != null) {
                    return switch (moduleID) {
                        case RAD97, RADICAL7, ROOT, RADIUS_VSM -> new PatientMonitorEventReceiver(session);
                        case MIGHTYSAT -> new ExtendedSensorReceiver(session);
                        case ISPO2, ISPO2_RX -> new UsbReceiver(session);
                        case RTR, RADIUST -> new CentroidEventReceiver(session);
                        case KINSAQCT -> new KinsaEventReceiver(session);
                        case OMRONBPMONITOR, OMRONBODYCOMPSCALE, OMRONWEIGHTSCALE -> new OmronEventReceiver(session);
                        case TIR1 -> new TaiDocReceiver(session);
                        case CONTOUR -> new ContourEventReceiver(session);
                        // Unlisted IDs, such as HUB, AIRSPO2 and STK, get SensorModeEventReceiver.
                        default -> new SensorModeEventReceiver(session);
                    };
                } else {
                    throw new IllegalStateException("Communication Model Is Not Ready".toString());
                }
            } else {
                throw new IllegalStateException("Communication Model Is Not Ready".toString());
            }
        } else if (Objects.equals(tag, StreamingConfig.HUB_MODE)) {
            // HUB_MODE passes the tag constant on to the receiver along with the session.
            return new HubEventReceiver(session, StreamingConfig.HUB_MODE);
        } else if (Objects.equals(tag, StreamingConfig.MQTT_MODE)) {
            return new PublisherEventReceiver(session);
        } else if (Objects.equals(tag, StreamingConfig.CLOUD_MODE)) {
            return new SensorEventReceiver(session);
        } else if (Objects.equals(tag, StreamingConfig.NO_STREAMING_MODE)) {
            return new NoStreamingEventReceiver(session);
        } else {
            // An unknown tag is logged as an error and gets the same SensorEventReceiver as
            // CLOUD_MODE. As a result this method either throws or returns a receiver, never null.
            this.log.logger.error(LogFormatter.format("Unsupported Tag using default event Receiver"));
            return new SensorEventReceiver(session);
        }
    }

    public final CommunicationSessionManager getModelStore() {
        // The first call runs ModelStoreProvider.invoke, which throws IllegalStateException when
        // Koin is not started. Once that lookup succeeds, later calls get the cached manager.
        return (CommunicationSessionManager) modelStore.getValue();
    }

    /**
     * Builds the AirCommProtocol used by the HUB, AIRSPO2 and disabled-STK branches of create,
     * with the same model lookup and Centroid-style timing.
     */
    public final StreamingCommunication createAirCommunication(CommunicationSession session, String tag, Connection root, boolean isShutdown) {
        this.log.logger.info(LogFormatter.format("Initializing Air Communication"));
        BaseCommunicationModel model = this.getModelStore().findModel(session.getSessionId());
        if (model != null) {
            ModuleID moduleID = model.moduleId;
            if (moduleID != null) {
                ConnectionParameters platform = this.createPlatform(moduleID);
                int maxSize = Integer.MAX_VALUE;
                // HUB gets maxSize 0; AIRSPO2 and any other moduleId keep Integer.MAX_VALUE.
                if (moduleID == ModuleID.HUB) {
                    maxSize = 0;
                } else {
                    Objects.requireNonNull(platform);
                }

                StreamConfig.Builder builder = new StreamConfig.Builder();
                builder.autoFlush = false;
                builder.timeoutMs = TimeUnit.SECONDS.toMillis(45L);
                builder.listener = this.createEventReceiver(session, tag);
                builder.maxSize = maxSize;
                Objects.requireNonNull(platform);
                builder.pingIntervalMs = 8000;
                builder.retryDelayMs = TimeUnit.SECONDS.toMillis((long) 30);
                // debug is set only on this path; every other branch leaves the builder's default
                // value.
                builder.debug = true;
                // isShutdown is handed to the protocol. It is false whenever bit 8 was set, and
                // otherwise it is whatever the caller passed.
                return new AirCommProtocol(
                        root,
                        new StreamConfig(builder),
                        isShutdown
                );
            } else {
                throw new IllegalStateException("Communication Model Is Not Ready".toString());
            }
        } else {
            throw new IllegalStateException("Communication Model Is Not Ready".toString());
        }
    }

    /**
     * return the platform object for a module
     * @param moduleID identifier
     * @return platform object
     */
    abstract public ConnectionParameters createPlatform(ModuleID moduleID);

}
