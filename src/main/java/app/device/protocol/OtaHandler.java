/*
 * Drives an over-the-air firmware upgrade of a device from a bundle byte array, over a
 * ConnectionCallbacks link held by weak reference. write() registers PacketListener and
 * ConnectionListener, stores the bundle and asks the device for its configuration or its
 * programming state. Every later step comes from a device reply handled in PacketListener or from
 * the single retry timer set by scheduleNext, and both paths lead into advanceProgramming.
 * advanceProgramming walks through the programming modes, clock setting and package transfer,
 * while checkBundleReady parses the bundle lazily, decides whether the device needs it and fills
 * packetQueue with sequence-numbered chunks. Chunks go out one at a time as pendingPacket until
 * acknowledged, outcomes are posted as OtaUpgradeStatusEvents, and flush() resets the shared state
 * and detaches the listeners.
 */
package app.device.protocol;

import app.chart.scale.ConnectionState;
import app.event.DeviceConfigurationEvent;
import app.event.OtaUpgradeStatusEvent;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.protocol.PacketCodec;
import app.report.sink.ByteSink;
import app.report.sink.PackageType;
import app.report.sink.ProbeEvent;
import app.report.sink.ReportListener;

import ble.link.ConnectionCallback;
import ble.link.ConnectionCallbacks;
import ble.link.StreamingCommunication;

import bytes.ByteUtil;

import data.ProtocolPacket;

import device.protocol.CommandType;
import device.protocol.ProgrammingState;

import firmware.bundle.BundleImageInfo;
import firmware.bundle.BundleInfo;
import firmware.bundle.BundlePacket;
import firmware.bundle.ImageKeyType;
import firmware.bundle.VersionUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import parser.Detector;


public final class OtaHandler extends ByteSink {

    public static final TaggedLogger LOG = new TaggedLogger("STK:OTAHandler");

    /**
     * Every image type whose device version PacketListener copies from a configuration reply into
     * knownSTKVersions.
     */
    public static final Set<ImageKeyType> allImageKeys = SetsKt.setOf(ImageKeyType.IMAGE_KEY_P1_BOOT, ImageKeyType.IMAGE_KEY_P1_APP, ImageKeyType.IMAGE_KEY_P1_SOFT, ImageKeyType.IMAGE_KEY_P2_BOOT, ImageKeyType.IMAGE_KEY_P2_APP, ImageKeyType.IMAGE_KEY_P3_BOOT, ImageKeyType.IMAGE_KEY_P3_APP);
    /**
     * Image types whose bundle and device versions are ordered with String.compareTo when the
     * queue is built; other types are skipped only when their versions match exactly.
     */
    public static final Set<ImageKeyType> comparableImageKeys = SetsKt.setOf(ImageKeyType.IMAGE_KEY_P1_APP, ImageKeyType.IMAGE_KEY_P1_SOFT, ImageKeyType.IMAGE_KEY_P1_BOOT, ImageKeyType.IMAGE_KEY_P2_BOOT, ImageKeyType.IMAGE_KEY_P3_BOOT);

    /**
     * Builds every outgoing command and framed packet; PacketListener also uses this same instance
     * to parse replies.
     */
    public final PacketCodec commandBuilder = new PacketCodec();

    /** SET_REAL_TIME_CLOCK with the phone's clock now (also the STK live stream's SYNC_TIME, ProtocolHandler). */
    static byte[] clockCommand(PacketCodec commandBuilder) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March reads 2 and is sent as 3.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int date = Calendar.getInstance().get(Calendar.DATE);
        int hourofday = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        int second = Calendar.getInstance().get(Calendar.SECOND);
        int millisecond = Calendar.getInstance().get(Calendar.MILLISECOND);

        CommandType setClockType = CommandType.SET_REAL_TIME_CLOCK;

        int correctedYear;
        // Each field is clamped into a fixed range before packing, e.g. a year of 2250 would go
        // out as 2199 and 1995 as 2000.
        if (year < 2000) {
            correctedYear = 2000;
        } else if (year > 2199) {
            correctedYear = 2199;
        } else {
            correctedYear = year;
        }

        int correctedMonth;
        if (month < 1) {
            correctedMonth = 1;
        } else if (month > 12) {
            correctedMonth = 12;
        } else {
            correctedMonth = month;
        }

        int correctedDay;
        if (date < 1) {
            correctedDay = 1;
        } else if (date > 31) {
            correctedDay = 31;
        } else {
            correctedDay = date;
        }

        int correctedHour;
        if (hourofday < 0) {
            correctedHour = 0;
        } else if (hourofday > 23) {
            correctedHour = 23;
        } else {
            correctedHour = hourofday;
        }

        int correctedMinute;
        if (minute < 0) {
            correctedMinute = 0;
        } else if (minute > 59) {
            correctedMinute = 59;
        } else {
            correctedMinute = minute;
        }

        int correctedSecond;
        if (second < 0) {
            correctedSecond = 0;
        } else if (second > 59) {
            correctedSecond = 59;
        } else {
            correctedSecond = second;
        }

        int correctedMillisecond;
        if (millisecond < 0) {
            correctedMillisecond = 0;
        } else if (millisecond > 99) {
            correctedMillisecond = 99;
        } else {
            correctedMillisecond = millisecond;
        }

        // An 11-byte command with param byte 0; the clock fills offsets 3 to 10, the year as a
        // short at 3 and 4, then one byte each for month through millisecond.
        byte[] command = commandBuilder.createCommandWithParam(setClockType, 11, (byte) 0);
        ByteUtil.writeShort((short) correctedYear, command, 3);
        command[5] = (byte) correctedMonth;
        command[6] = (byte) correctedDay;
        command[7] = (byte) correctedHour;
        command[8] = (byte) correctedMinute;
        command[9] = (byte) correctedSecond;
        command[10] = (byte) correctedMillisecond;
        return command;
    }
    /**
     * Fixed at construction; checkBundleReady subtracts 14 from it to get the largest chunk
     * payload.
     */
    public final int mtu;

    /**
     * The parsed bundle's version for each image type, filled by parseBundle and compared against
     * knownSTKVersions.
     */
    public final HashMap<ImageKeyType, String> bundleImageVersions = new HashMap<>();
    /**
     * Versions the device reported, filled by PacketListener, which only adds or replaces entries;
     * cleared by flush and before a completion check.
     */
    public final HashMap<ImageKeyType, String> knownSTKVersions = new HashMap<>();

    /**
     * BundlePackets still to send, in order; built once per run by checkBundleReady and taken one
     * at a time by advanceProgramming.
     */
    public final LinkedBlockingQueue<BundlePacket> packetQueue;
    /**
     * Image types queued in this run; the completion check flags version mismatches only for
     * these.
     */
    public final Set<ImageKeyType> transferredImageTypes = new LinkedHashSet<>();
    public final PacketListener packetListener;
    public final ConnectionListener connectionListener;
    /**
     * Device hardware revision from the configuration reply; it is 0 until one arrives and is
     * checked against the bundle's supported version.
     */
    public int hardwareVersion;
    /**
     * Parsed bundle, built lazily by checkBundleReady; null forces a reparse of bundleBytes.
     */
    public BundleInfo bundle;
    /**
     * Set by the ACK of SET_REAL_TIME_CLOCK; tells the ordinal-2 step that the clock is set and
     * the transfer may start.
     */
    public boolean resuming;
    /**
     * Read by retryPending to stop retries; set in write and kept current by ConnectionListener.
     */
    public boolean connected;
    /**
     * Queue size right after the queue is built; the denominator in updateProgress.
     */
    public int totalPacketCount;
    /**
     * The step this handler last commanded, which the next reported state must agree with; null
     * means no step is expected.
     */
    public ProgrammingState programmingState;
    /**
     * Last state passed to advanceProgramming, whether reported by the device or replayed by
     * retryPending.
     */
    public ProgrammingState otaState;
    /**
     * NAKs received since the last upgrade-package ACK; at 5 the transfer gives up.
     */
    public int retryCount;
    /**
     * Set after END_PACKAGE_TRANSFER as well as on failures; the ordinal-0 and ordinal-6 steps
     * read it as a transfer that has ended when deciding on completion, failure or reinstall.
     */
    public boolean otaFailed;
    /**
     * The one pending retry timer; scheduleNext and cancelTimeout dispose it before it is
     * replaced.
     */
    public Disposable timeoutSubscription;
    public byte[] bundleBytes;
    /**
     * Weak, so the handler does not keep the link alive; once it is cleared, every send and event
     * post only logs and returns.
     */
    public WeakReference<ConnectionCallbacks> communicationRef;
    /**
     * Last configuration from the device; setting it to null makes the next steps ask for a fresh
     * one.
     */
    public DeviceConfigurationEvent deviceConfiguration;
    /**
     * Chunk sent but not yet accepted; it is resent on timer ticks until an ACK or a
     * not-in-sequence NAK clears it.
     */
    public BundlePacket pendingPacket;

    /**
     * Starts in RUNTIME_MODE with an empty bundle. Both listeners capture this handler, but only
     * write() registers them on the link.
     */
    public OtaHandler(ConnectionCallbacks communicationExt, final int mtu) {
        super();
        Intrinsics.checkNotNullParameter(communicationExt, "communicationExt");
        this.otaState = ProgrammingState.RUNTIME_MODE;
        this.bundleBytes = new byte[0];
        this.packetQueue = new LinkedBlockingQueue<BundlePacket>();
        this.packetListener = new PacketListener(this);
        this.connectionListener = new ConnectionListener(this);
        this.mtu = mtu;

        communicationRef = new WeakReference<>(communicationExt);
    }



    @Override
    public void write(final byte[] otaBundleBytes) {
        Intrinsics.checkNotNullParameter(otaBundleBytes, "otaBundleBytes");
        LOG.logger.debug(LogFormatter.format("Starting OTA"));

        postEvent(new OtaUpgradeStatusEvent(ProbeEvent.Started.INSTANCE));

        ConnectionCallbacks communication = communicationRef.get();
        // The link is already gone: report AlarmMedium and stop before any listener is registered.
        if (communication == null) {

            postEvent(new OtaUpgradeStatusEvent(ProbeEvent.Alarm.AlarmMedium.INSTANCE));
            return;
        }

        StreamingCommunication streamingCommunication;
        if (communication instanceof StreamingCommunication) {
            streamingCommunication = (StreamingCommunication) communication;
        } else {
            streamingCommunication = null;
        }

        ConnectionState connectionState;
        if (streamingCommunication != null) {
            connectionState = streamingCommunication.connectionState;
        } else {
            connectionState = null;
        }

        // Only a StreamingCommunication exposes its state, so any other link starts as not
        // connected, and retryPending does nothing until ConnectionListener reports CONNECTED.
        connected = (connectionState == ConnectionState.CONNECTED);

        ReportListener reportListener;
        if (communication instanceof ReportListener) {
            reportListener = (ReportListener) communication;
        } else {
            reportListener = null;
        }

        // Listeners are hooked up before any request is sent so the first reply reaches
        // PacketListener. The link must also be a ConnectionCallback, or the cast that registers
        // PacketListener throws ClassCastException.
        if(reportListener != null) {
            reportListener.setEnabled(true);
            reportListener.onRecord(connectionListener);
        }


        ((ConnectionCallback)communication).onOpened(packetListener);

        // Stored before the first request; checkBundleReady parses it later, after the device has
        // answered.
        this.bundleBytes = otaBundleBytes;

        postEvent(new OtaUpgradeStatusEvent(ProbeEvent.Idle.INSTANCE));

        // Without a configuration, ask for one; its reply requests the programming state, and if
        // no reply comes the 2 s timer makes retryPending ask for the state instead.
        if(deviceConfiguration == null) {
            requestDeviceConfiguration();
            scheduleNext(2000L);
        } else {

            requestProgrammingState();
        }
    }

    @Override
    public void flush() {

        LOG.logger.debug(LogFormatter.format("Stopping OTA"));
        LOG.logger.debug(LogFormatter.format("Resetting OTA Handler"));
        // Returns otaState to RUNTIME_MODE and clears the per-run state; deviceConfiguration,
        // bundleBytes and transferredImageTypes are left as they are.
        setState(ProgrammingState.RUNTIME_MODE);
        bundle = null;
        this.packetQueue.clear();
        pendingPacket = null;
        programmingState = null;
        // With connected false, a timer tick that is still pending stops at retryPending's
        // connection check.
        connected = false;
        hardwareVersion = 0;
        bundleImageVersions.clear();
        knownSTKVersions.clear();
        otaFailed = false;
        retryCount = 0;
        unregisterListeners();
    }

    /**
     * Counts packets already taken off the queue, so the pending unacknowledged chunk counts as
     * done; e.g. 50 packets with 40 still queued gives 20%. With totalPacketCount 0, the float
     * division gives NaN rather than throwing.
     */
    public final void updateProgress() {
        int totalPackets = totalPacketCount;
        int packetProcessed = totalPacketCount - this.packetQueue.size();
        float percentage = packetProcessed * 100.0F / totalPackets;
        postEvent(new OtaUpgradeStatusEvent(new ProbeEvent.Level2(percentage)));
    }

    /**
     * Hands a framed packet to the link; the packet is dropped with a log line once the weak
     * reference is cleared.
     */
    public void sendPacket(ProtocolPacket packet) {

        ConnectionCallbacks communication = communicationRef.get();
        if (communication == null) {

            LOG.logger.debug(LogFormatter.format("Communication already removed"));
            return;
        }
        communication.onEvent(packet);
    }

    /**
     * Status events reach the app through the link's onStateChanged and are dropped in the same
     * way when the link is gone.
     */
    public final void postEvent(OtaUpgradeStatusEvent event) {

        ConnectionCallbacks communication = communicationRef.get();
        if (communication == null) {

            LOG.logger.debug(LogFormatter.format("Communication already removed"));
            return;
        }
        communication.onStateChanged(event);
    }

    /**
     * Returns true when the transfer may go on. It parses the bundle if needed, rejects it unless
     * its hardware version maps to the device's, stops with a NoticeWarning when the device
     * already has what it needs, and otherwise builds packetQueue when the queue is empty. Every
     * false return has already posted an event and flushed.
     */
    public final boolean checkBundleReady() {

        ImageKeyType imageP1App = ImageKeyType.IMAGE_KEY_P1_APP;
        if (bundle == null) {
            // Paused is posted while parsing; an exception from the bundle bytes becomes
            // AlarmCritical and a reset.
            postEvent(new OtaUpgradeStatusEvent(ProbeEvent.Paused.INSTANCE));
            try {
                parseBundle();
            } catch (Exception e) {

                LOG.logger.error("Error in initializing bundle", e);
                postEvent(new OtaUpgradeStatusEvent(ProbeEvent.Alarm.AlarmCritical.INSTANCE));
                flush();
                return false;
            }
        }
        if (bundle != null) {
            // versionUpgrades maps the bundle's hardware version to an Integer that must equal
            // hardwareVersion; if the entry is absent or holds another value, the code falls
            // through to the invalid-bundle alarm.
            Integer hardwareVersionsSupported = VersionUtils.versionUpgrades.get(bundle.bundleHardWareVersion);
            boolean hardwareVersionsResult = (hardwareVersionsSupported != null && hardwareVersionsSupported == hardwareVersion);
            if (hardwareVersionsResult) {
                DeviceConfigurationEvent dce = deviceConfiguration;
                // The need-update check runs only when a configuration is at hand; without one the
                // queue is still built below.
                if (dce != null) {
                    // True when the device needs none of the bundle's images
                    boolean imageVersionsResult = false;
                    BundleInfo bundleInfo = bundle;
                    if (bundleInfo != null) {
                        boolean shouldUpdate = false;
                        hardwareVersionsSupported = VersionUtils.versionUpgrades.get(bundleInfo.bundleHardWareVersion);
                        int deviceHardwareVersion = dce.hardwareRevision;
                        // Images are compared only under this hardware match; otherwise
                        // shouldUpdate stays false and the device counts as up to date.
                        if (hardwareVersionsSupported != null && hardwareVersionsSupported == deviceHardwareVersion) {

                            HashMap<ImageKeyType, String> bootImageVersions = new HashMap<>();
                            boolean anyVersionDiffers = false;
                            boolean deviceVersionNewer = false;
                            boolean p1AppNewerOnDevice = false;
                            Iterable supportedImageKeys = bundleInfo.images;
                            Intrinsics.checkNotNullExpressionValue(supportedImageKeys, "images");
                            for (BundleImageInfo info : (Iterable<BundleImageInfo>) supportedImageKeys) {

                                // Boot images are only gathered here and compared with
                                // VersionUtils afterwards; their difference stays 0.
                                if (info.imageType.isBoot()) {

                                    ImageKeyType imageKeyType = info.imageType;
                                    Intrinsics.checkNotNullExpressionValue(imageKeyType, "image.imageType");

                                    String imageVersion = info.imageVersion;
                                    Intrinsics.checkNotNullExpressionValue(imageVersion, "image.imageVersionString");

                                    bootImageVersions.put(imageKeyType, imageVersion);
                                }
                                // Device version compared with the bundle's version of the same image
                                int difference = 0;
                                ImageKeyType imageKeyType1 = info.imageType;
                                if (imageKeyType1 != null) {
                                    // Only soft-device and application images get a difference,
                                    // compared as strings: e.g. device 1.2.0 against bundle 1.3.0
                                    // gives a negative value, so the bundle is ahead.
                                    switch (imageKeyType1) {
                                        case IMAGE_KEY_P1_SOFT:
                                            String p1SoftVersion = dce.p1SoftDeviceVersion;
                                            String imageVersion = info.imageVersion;
                                            Intrinsics.checkNotNullExpressionValue(imageVersion, "image.imageVersionString");
                                            difference = p1SoftVersion.compareTo(imageVersion);
                                            break;
                                        case IMAGE_KEY_P1_APP:
                                            String p1AppVersion = dce.p1ApplicationVersion;
                                            String appVersion = info.imageVersion;
                                            Intrinsics.checkNotNullExpressionValue(appVersion, "image.imageVersionString");
                                            difference = p1AppVersion.compareTo(appVersion);
                                            break;
                                        case IMAGE_KEY_P2_APP:
                                            String p2AppVersion = dce.p2ApplicationVersion;
                                            String imageVersion1 = info.imageVersion;
                                            Intrinsics.checkNotNullExpressionValue(imageVersion1, "image.imageVersionString");
                                            difference = p2AppVersion.compareTo(imageVersion1);
                                            break;
                                        case IMAGE_KEY_P3_APP:
                                            String p3AppVersion = dce.p3ApplicationVersion;
                                            String version = info.imageVersion;
                                            Intrinsics.checkNotNullExpressionValue(version, "image.imageVersionString");
                                            difference = p3AppVersion.compareTo(version);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                // A P1 application that is newer on the device ends the scan, and
                                // the check reports up to date whatever the other images show.
                                if (info.imageType == imageP1App && difference > 0) {
                                    p1AppNewerOnDevice = true;
                                    break;
                                }
                                if (difference > 0) {
                                    deviceVersionNewer = true;
                                }
                                if (difference != 0) {
                                    anyVersionDiffers = true;
                                }
                            }
                            // Update when some image differs and none is newer on the device;
                            // failing that, with no boot images, update exactly when something
                            // differs; failing that, update if isNewerVersion holds for any boot
                            // image, with the bundle version passed first. E.g. device P1 app
                            // 1.2.0 against bundle 1.3.0, with the rest equal, gives an update.
                            if (!p1AppNewerOnDevice) {

                                if (anyVersionDiffers && !deviceVersionNewer) {
                                    shouldUpdate = true;
                                } else if (bootImageVersions.isEmpty()) {
                                    shouldUpdate = anyVersionDiffers;
                                } else {

                                    Iterable bootTypes = bootImageVersions.keySet();
                                    Intrinsics.checkNotNullExpressionValue(bootTypes, "bootImageVersions.keys");
                                    for (Object o : bootTypes) {
                                        ImageKeyType ty = (ImageKeyType) o;
                                        String bundleVersion = bootImageVersions.get(ty);
                                        boolean update = false;
                                        if (bundleVersion != null) {
                                            // ordinals of the P1, P2 and P3 boot images
                                            switch (ty.ordinal()) {
                                                case 1:
                                                    String p1BootloaderVersion = dce.p1BootloaderVersion;
                                                    Intrinsics.checkNotNullExpressionValue(p1BootloaderVersion, "deviceConfigurationEvent.p1BootloaderVersion");
                                                    update = VersionUtils.isNewerVersion(bundleVersion, p1BootloaderVersion);
                                                    break;
                                                case 4:
                                                    String p2BootloaderVersion = dce.p2BootloaderVersion;
                                                    Intrinsics.checkNotNullExpressionValue(p2BootloaderVersion, "deviceConfigurationEvent.p2BootloaderVersion");
                                                    update = VersionUtils.isNewerVersion(bundleVersion, p2BootloaderVersion);
                                                    break;
                                                case 8:
                                                    String p3BootloaderVersion = dce.p3BootloaderVersion;
                                                    Intrinsics.checkNotNullExpressionValue(p3BootloaderVersion, "deviceConfigurationEvent.p3BootloaderVersion");
                                                    update = VersionUtils.isNewerVersion(bundleVersion, p3BootloaderVersion);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }

                                        if (update) {
                                            shouldUpdate = true;
                                        }
                                    }
                                }
                            }
                        }
                        imageVersionsResult = !shouldUpdate;
                    }

                    if (imageVersionsResult) {

                        postEvent(new OtaUpgradeStatusEvent(ProbeEvent.Notice.NoticeWarning.INSTANCE));

                        LOG.logger.debug(LogFormatter.format("STK have latest version"));
                        flush();
                        return false;
                    }

                }

                // These are boot image types in the bundle that the device has not reported; while
                // any remain, this call builds no queue.
                Collection<ImageKeyType> bundleBootTypes = new ArrayList<>();
                for (ImageKeyType key : bundleImageVersions.keySet()) {
                    if (key.isBoot()) {
                        bundleBootTypes.add(key);
                    }
                }
                Set<ImageKeyType> bundleBootImages = CollectionsKt.toSet(bundleBootTypes);

                Collection<ImageKeyType> stkBootTypes = new ArrayList<>();
                for (ImageKeyType key : knownSTKVersions.keySet()) {
                    if (key.isBoot()) {
                        stkBootTypes.add(key);
                    }
                }
                Set<ImageKeyType> stkBootImages = CollectionsKt.toSet(stkBootTypes);

                Set<ImageKeyType> missingStkBootImages = SetsKt.minus(bundleBootImages, (Iterable<ImageKeyType>) stkBootImages);

                if (!missingStkBootImages.isEmpty()) {
                    LOG.logger.debug(LogFormatter.format("Missing boot image versions from STK"));
                }

                // The queue is built only when it is empty, so a resumed run keeps its remaining
                // packets and its pending chunk.
                if (packetQueue.isEmpty() && missingStkBootImages.isEmpty()) {

                    this.transferredImageTypes.clear();
                    ImageKeyType p1InitKey = ImageKeyType.IMAGE_KEY_P1_INIT;

                    BundleInfo bundleDTO = bundle;
                    if (bundleDTO != null) {

                        // Largest chunk payload; e.g. an mtu of 244 gives 230 bytes per data
                        // packet.
                        final int maxChunkSize = mtu - 6 - 8;

                        LOG.debug("Creating chunks of " + maxChunkSize + " for bundle hwv: " + bundleDTO.bundleHardWareVersion);
                        // Sequence 0 carries the bundle header, tagged with the P1_INIT key, ahead
                        // of every image.
                        packetQueue.add(new BundlePacket(0, bundleDTO.bundleHeaderBytes, p1InitKey));
                        Iterable bundleImages = bundleDTO.images;
                        Intrinsics.checkNotNullExpressionValue(bundleImages, "images");

                        for (BundleImageInfo bundleImageInfoDTO : (Iterable<BundleImageInfo>) bundleImages) {

                            Intrinsics.checkNotNullExpressionValue(bundleImageInfoDTO, "it");
                            ImageKeyType p1Boot = ImageKeyType.IMAGE_KEY_P1_BOOT;

                            LOG.debug("Creating chunk for image " + bundleImageInfoDTO.imageType.name() + " version: " + bundleImageInfoDTO.imageVersion);
                            String stkVersion = knownSTKVersions.get(bundleImageInfoDTO.imageType);

                            // An image whose device version matches the bundle's exactly is never
                            // sent.
                            if (Intrinsics.areEqual(stkVersion, bundleImageInfoDTO.imageVersion)) {

                                LOG.debug("Skipping chunk for image " + bundleImageInfoDTO.imageType.name() + " version: " + bundleImageInfoDTO.imageVersion + " stkVersion: " + stkVersion);
                                continue;
                            }

                            if (comparableImageKeys.contains(bundleImageInfoDTO.imageType)) {

                                // A comparable image that the device has not reported is skipped,
                                // as is one whose device version string sorts after the bundle's.
                                if (stkVersion == null) {

                                    LOG.debug("Skipping chunk for image " + bundleImageInfoDTO.imageType.name() + " version: " + bundleImageInfoDTO.imageVersion + " stkVersion: " + stkVersion);
                                    continue;
                                }

                                String bundleImageVersionString = bundleImageInfoDTO.imageVersion;
                                Intrinsics.checkNotNullExpressionValue(bundleImageVersionString, "bundleImageInfoDTO.imageVersion");
                                if (stkVersion.compareTo(bundleImageVersionString) > 0) {

                                    LOG.debug("Skipping chunk for image " + bundleImageInfoDTO.imageType.name() + " version: " + bundleImageInfoDTO.imageVersion + " stkVersion: " + stkVersion);
                                    continue;
                                }
                            }

                            boolean shouldSkip = false;

                            // An image typed P1_INIT is sent only if a P1 application, soft-device
                            // or bootloader, or any of the three bootloaders, is newer in the
                            // bundle than on the device; types lacking either version do not
                            // count.
                            if (bundleImageInfoDTO.imageType == p1InitKey) {

                                Iterable vers = SetsKt.setOf(imageP1App, ImageKeyType.IMAGE_KEY_P1_SOFT, p1Boot);
                                boolean localBundleP1NewerSemver = false;
                                Iterator p1Iterator = vers.iterator();
                                String knownStkVersion;
                                String bundleImageVersion;
                                do {
                                    if (!p1Iterator.hasNext()) break;
                                    ImageKeyType key = (ImageKeyType) p1Iterator.next();
                                    bundleImageVersion = bundleImageVersions.get(key);
                                    knownStkVersion = knownSTKVersions.get(key);

                                    boolean result = false;
                                    if (bundleImageVersion != null && knownStkVersion != null) {
                                        boolean newerVersion;
                                        if (comparableImageKeys.contains(key)) {
                                            newerVersion = bundleImageVersion.compareTo(knownStkVersion) > 0;
                                        } else {
                                            newerVersion = !Intrinsics.areEqual(bundleImageVersion, knownStkVersion);

                                        }
                                        if (newerVersion) {
                                            result = true;
                                        }
                                    }
                                    if (result) {
                                        localBundleP1NewerSemver = true;
                                        break;
                                    }

                                } while (true);


                                boolean localBundleNewerSemver = false;
                                Set others = SetsKt.setOf(p1Boot, ImageKeyType.IMAGE_KEY_P2_BOOT, ImageKeyType.IMAGE_KEY_P3_BOOT);
                                if (others.isEmpty()) {
                                    localBundleNewerSemver = false;
                                } else {
                                    Iterator iter = others.iterator();
                                    do {
                                        if (!iter.hasNext()) break;
                                        ImageKeyType key = (ImageKeyType) iter.next();

                                        bundleImageVersion = bundleImageVersions.get(key);
                                        knownStkVersion = knownSTKVersions.get(key);
                                        boolean result = false;

                                        if (bundleImageVersion != null && knownStkVersion != null) {
                                            boolean newerVersion;
                                            newerVersion = bundleImageVersion.compareTo(knownStkVersion) > 0;

                                            if (newerVersion) {
                                                result = true;
                                            }
                                        }
                                        if (result) {
                                            localBundleNewerSemver = true;
                                            break;
                                        }

                                    } while (true);

                                }

                                shouldSkip = !localBundleP1NewerSemver && !localBundleNewerSemver;
                            }

                            if (shouldSkip) {
                                LOG.debug("Skipping chunk for image " + bundleImageInfoDTO.imageType.name() + " version: " + bundleImageInfoDTO.imageVersion + " stkVersion: " + stkVersion);
                            } else {

                                ImageKeyType transferredType = bundleImageInfoDTO.imageType;
                                Intrinsics.checkNotNullExpressionValue(transferredType, "bundleImageInfoDTO.imageType");
                                // Recorded so that the completion check verifies the version
                                // reported for this image.
                                transferredImageTypes.add(transferredType);

                                // Each image starts with its header as packet 1, its data follows from packet 2
                                packetQueue.add(new BundlePacket(1, bundleImageInfoDTO.headerBytes, bundleImageInfoDTO.imageType));
                                int sequenceNumber = 2;
                                int remainingImageBytes = bundleImageInfoDTO.imageBytes.length;

                                int offset = 0;
                                // E.g. 500 image bytes with 230-byte chunks make packets 2, 3 and
                                // 4 of 230, 230 and 40 bytes; an empty image sends only its header
                                // packet.
                                while (remainingImageBytes > 0) {

                                    int chunkSize = Math.min(remainingImageBytes, maxChunkSize);
                                    byte[] chunk = new byte[chunkSize];

                                    int i = 0;
                                    while (i < chunkSize) {
                                        chunk[i] = bundleImageInfoDTO.imageBytes[offset + i];
                                        i++;
                                    }

                                    packetQueue.add(new BundlePacket(sequenceNumber, chunk, bundleImageInfoDTO.imageType));
                                    sequenceNumber++;
                                    remainingImageBytes -= chunkSize;
                                    offset += chunkSize;
                                }
                            }
                        }
                    }

                    // Includes the bundle header packet, so a queue with no images still counts
                    // one packet.
                    totalPacketCount = packetQueue.size();

                    // Nothing to transfer while in RUNTIME_MODE means the device is current; in
                    // any other otaState the header-only queue still goes out.
                    if (transferredImageTypes.size() == 0 && otaState == ProgrammingState.RUNTIME_MODE) {

                        postEvent(new OtaUpgradeStatusEvent(ProbeEvent.Notice.NoticeWarning.INSTANCE));

                        LOG.logger.debug(LogFormatter.format("STK have latest version"));
                        flush();
                        return false;
                    }
                }
                // Also reached when the queue was already filled, or when boot versions have not
                // yet been reported.
                return true;
            }
        }

        // Reached when parsing produced no bundle or the hardware versions do not match.
        postEvent(new OtaUpgradeStatusEvent(ProbeEvent.Alarm.AlarmCritical.INSTANCE));

        LOG.logger.debug(LogFormatter.format("Bundle is invalid, not starting OTA Process"));
        flush();
        return false;
    }

    /**
     * Splits bundleBytes into a 32-byte header, whose Detector.toInt value is kept as the total
     * data length, followed by records that each hold a 16-byte image info and the number of image
     * bytes it declares. Reading stops when fewer than 16 bytes remain, so a shorter tail is
     * ignored. The new BundleInfo replaces bundle, and each image's version goes into
     * bundleImageVersions, where a later image of the same type overwrites an earlier one.
     */
    public void parseBundle() {
        LOG.logger.debug(LogFormatter.format("Initializing OTA Bundle Information"));
        this.bundleImageVersions.clear();

        Detector detector = new Detector(this.bundleBytes);
        ArrayList imageHeaders = new ArrayList<>();
        byte[] headerBytes = detector.readBytes((ByteBuffer) detector.buffer, 32);
        int totalDataLength = detector.toInt(headerBytes);

        BundleImageInfo bundleImageInfo2;
        byte[] info;

        while (((ByteBuffer) detector.buffer).remaining() >= 16) {
            info = detector.readBytes((ByteBuffer) detector.buffer, 16);
            bundleImageInfo2 = detector.parseImageInfo(info);
            byte[] imageBytes = detector.readBytes((ByteBuffer) detector.buffer, bundleImageInfo2.imageLength);
            // The raw info bytes are kept as the payload of the image's header packet.
            bundleImageInfo2.headerBytes = info;
            bundleImageInfo2.imageBytes = imageBytes;
            imageHeaders.add(bundleImageInfo2);
        }

        // The first image of a known kind decides the hardware version (ImageKeyType ordinals)
        int hwVersion = 1;
        findVersion:
        for (Object element : imageHeaders) {
            // E.g. images with ordinals 0, 1 and 5 give 3; with none of ordinals 4, 5, 7, 8, 9 or
            // 10, hwVersion stays 1.
            switch (((BundleImageInfo) element).imageType.ordinal()) {
                case 4:
                case 8:
                    hwVersion = 2;
                    break findVersion;
                case 5:
                case 9:
                    hwVersion = 3;
                    break findVersion;
                case 7:
                case 10:
                    hwVersion = 4;
                    break findVersion;
                default:
                    break;
            }
        }
        this.bundle = new BundleInfo((byte[]) detector.headerBytes, headerBytes, imageHeaders, hwVersion, totalDataLength);
        LOG.debug("Bundle hwv:" + Integer.valueOf(bundle.bundleHardWareVersion));

        BundleInfo bundleInfo = bundle;
        if (bundleInfo == null) return;
        Iterable images = bundleInfo.images;
        if (images == null) return;
        Iterator imageIterator = images.iterator();

        while (imageIterator.hasNext()) {
            Object element = imageIterator.next();
            BundleImageInfo img = (BundleImageInfo) element;
            HashMap versions = this.bundleImageVersions;
            ImageKeyType imageType = img.imageType;
            Intrinsics.checkNotNullExpressionValue(imageType, "image.imageType");
            String imageVersion = img.imageVersion;
            Intrinsics.checkNotNullExpressionValue(imageVersion, "image.imageVersionString");
            versions.put(imageType, imageVersion);
            String message = "Bundle image:" + img.imageType.name() +
                    " v:" + img.imageVersion +
                    " l: " + img.imageLength +
                    " s: " + img.imageBytes.length;

            LOG.debug(message);
        }
    }


    /**
     * Called by the timer and after ACKs. While connected, it replays the last reported state when
     * both it and the commanded step are WAITING_FOR_NEXT_PACKAGE, which sends or resends a chunk.
     * Otherwise it asks the device for its state, and the reply re-enters advanceProgramming.
     */
    public final void retryPending() {
        if (!connected) {

            LOG.logger.warn(LogFormatter.format("No more retry as its not connected any more"));
            return;
        }

        ProgrammingState pending = ProgrammingState.WAITING_FOR_NEXT_PACKAGE;
        if (programmingState == pending && otaState == pending) {
            advanceProgramming(otaState);
        } else {
            requestProgrammingState();
        }
    }

    /**
     * Runs one upgrade step for a state reported by the device. Each branch checks that the
     * reported state fits programmingState, the step last commanded, then sends the next command,
     * records the new expected step and arms a timer; combinations that do not fit are only
     * logged.
     */
    public final void advanceProgramming(ProgrammingState programmingState) {

        // Local names for the three programming states that are stored in programmingState.
        ProgrammingState processInProgress = ProgrammingState.PROGRAMMING_TRANSITION_MODE;
        ProgrammingState transitionMode = ProgrammingState.PACKAGE_TRANSFER_NOT_INITIATED;
        ProgrammingState packageTransferMode = ProgrammingState.WAITING_FOR_NEXT_PACKAGE;
        CommandType commandType;

        // otaState records the reported state before any branch runs, so that retryPending can
        // replay it.
        setState(programmingState);

        // Branches on the ordinal of the state reported by the device
        switch (programmingState.ordinal()) {

            case 0: {
                // otaFailed is also set after END_PACKAGE_TRANSFER, so here it marks a transfer
                // that has ended; when the stored state equals the reported one as well, the run
                // is judged finished.
                boolean finished = otaFailed;
                if (finished && this.programmingState == programmingState) {

                    // Versions are checked against a fresh configuration: knownSTKVersions is
                    // cleared and the configuration requested again, and its reply asks for the
                    // state, which comes back here.
                    if (deviceConfiguration == null) {

                        knownSTKVersions.clear();
                        requestDeviceConfiguration();
                        return;
                    }

                    Map<ImageKeyType, String> stkVersions = this.knownSTKVersions;
                    boolean shouldError = false;
                    if (!stkVersions.isEmpty()) {

                        for (Map.Entry<ImageKeyType, String> set : stkVersions.entrySet()) {

                            String stkVersion = set.getValue();
                            String potentialVersion = bundleImageVersions.get(set.getKey());
                            // An error is flagged when any transferred image reports a version
                            // other than the bundle's, e.g. P1_APP sent as 1.3.0 but reported as
                            // 1.2.0; images not sent in this run are ignored.
                            shouldError = !Intrinsics.areEqual(stkVersion, potentialVersion) && transferredImageTypes.contains(set.getKey());
                            if (shouldError) {

                                break;
                            }
                        }
                    }

                    ProbeEvent completionEvent = shouldError ? ProbeEvent.Alarm.AlarmSilenced.INSTANCE : ProbeEvent.Notice.NoticeInfo.INSTANCE;
                    postEvent(new OtaUpgradeStatusEvent(completionEvent));
                    LOG.logger.debug(LogFormatter.format("OTA Process completed"));
                    flush();
                    return;
                }

                // An ended run that failed the finish condition after five NAKs is reported as
                // failed.
                if (finished && this.retryCount >= 5) {
                    postEvent(new OtaUpgradeStatusEvent(ProbeEvent.Alarm.AlarmCleared.INSTANCE));
                    LOG.logger.debug(LogFormatter.format("OTA Process failed"));
                    flush();
                    return;
                }

                if (!checkBundleReady()) return;

                ProgrammingState currentProgrammingState = this.programmingState;
                // Programming mode 1 is entered only when no step is expected or mode 1 was
                // already requested, so a repeated report resends it.
                if (currentProgrammingState != null && currentProgrammingState != processInProgress) {

                    LOG.error("Unexpected programming state " + programmingState.name() + " expected : " + (this.programmingState != null ? this.programmingState.name() : null));
                } else {

                    postEvent(new OtaUpgradeStatusEvent(ProbeEvent.Started.INSTANCE));

                    commandType = CommandType.SET_PROGRAMMING_MODE1;
                    sendPacket(this.commandBuilder.buildPacket(this.commandBuilder.createCommandWithParam(commandType, 3, (byte) 0)));
                    this.programmingState = processInProgress;
                    scheduleNext(5000L);
                }
                break;
            }
            case 1: {

                if (!checkBundleReady()) return;

                ProgrammingState currentProgrammingState = this.programmingState;
                // Mode 2 is accepted after mode 1 or a repeated mode-2 request; it also clears
                // resuming, so the next ordinal-2 report starts with the clock.
                if (currentProgrammingState != null && currentProgrammingState != processInProgress && currentProgrammingState != transitionMode) {

                    LOG.error("Unexpected programming state " + programmingState.name() + " expected : " + (this.programmingState != null ? this.programmingState.name() : null));
                } else {

                    commandType = CommandType.SET_PROGRAMMING_MODE2;
                    sendPacket(this.commandBuilder.buildPacket(this.commandBuilder.createCommandWithParam(commandType, 3, (byte) 0)));
                    this.programmingState = transitionMode;
                    resuming = false;
                    scheduleNext(5000L);
                }
                break;
            }
            case 2: {

                if (!checkBundleReady()) return;
                // When resuming while a transfer was already expected, the handshake restarts: the
                // flag, the stored step and the configuration are cleared so that the clock is
                // sent again.
                if (resuming && this.programmingState == packageTransferMode) {

                    resuming = false;
                    this.programmingState = null;
                    deviceConfiguration = null;
                }

                // First pass: set the device clock and wait; the ACK sets resuming and schedules
                // retryPending 2 s later.
                if (!resuming) {

                    deviceConfiguration = null;

                    byte[] command = clockCommand(commandBuilder);

                    sendPacket(this.commandBuilder.buildPacket(command));

                    scheduleNext(5000L);
                    return;
                }

                // Second pass: refresh the configuration first; its reply asks for the state
                // again.
                if (deviceConfiguration == null) {

                    requestDeviceConfiguration();
                    return;
                }

                ProgrammingState currentProgrammingState = this.programmingState;
                // Third pass: start the firmware package transfer; its ACK schedules a retry 2 s
                // later.
                if (currentProgrammingState == null || currentProgrammingState == transitionMode || currentProgrammingState == packageTransferMode) {

                    PackageType type = PackageType.FIRMWARE;
                    commandType = CommandType.START_PACKAGE_TRANSFER;
                    byte[] startPackageTransfer = commandBuilder.createCommandWithParam(commandType, 4, (byte) 0);

                    // Offset 3 carries the package type code.
                    startPackageTransfer[3] = type.code;

                    sendPacket(commandBuilder.buildPacket(startPackageTransfer));

                    this.programmingState = packageTransferMode;
                    scheduleNext(5000L);
                }
                break;
            }
            case 3: {

                // Chunks go out only while a transfer is the expected step.
                if (this.programmingState != packageTransferMode)
                    return;
                // After five NAKs, the stored step is dropped and otaFailed is set; the ordinal-0
                // and ordinal-6 steps then report the failure.
                if (retryCount >= 5) {
                    this.programmingState = null;
                    postEvent(new OtaUpgradeStatusEvent(ProbeEvent.Alarm.AlarmHigh.INSTANCE));
                    otaFailed = true;
                    return;
                }
                BundlePacket pendingPacket = this.pendingPacket;
                // Nothing is awaiting an ACK: take the next packet, or end the transfer once the
                // queue is empty.
                if (pendingPacket == null) {
                    updateProgress();
                    if (packetQueue.isEmpty()) {
                        // After END_PACKAGE_TRANSFER, otaFailed and the stored state let a later
                        // matching report reach the completion check in the ordinal-0 step, and
                        // the cleared configuration makes that check fetch a fresh one.
                        commandType = CommandType.END_PACKAGE_TRANSFER;
                        sendPacket(commandBuilder.buildPacket(commandBuilder.createCommandWithParam(commandType, 3, (byte) 0)));
                        deviceConfiguration = null;
                        otaFailed = true;
                        this.programmingState = ProgrammingState.RUNTIME_MODE;
                    } else {
                        pendingPacket = packetQueue.remove();
                        this.pendingPacket = pendingPacket;
                        Intrinsics.checkNotNullExpressionValue(pendingPacket, "packetToSend");
                        sendChunk(pendingPacket);
                        // If no ACK arrives within 2 s, the timer calls retryPending.
                        scheduleNext(2000L);
                    }
                } else {
                    // Still unacknowledged: resend the same packet with the same sequence number.
                    sendChunk(pendingPacket);
                    scheduleNext(2000L);
                }
                break;
            }
            case 6: {

                // Failed after five NAKs: reset for a fresh install. Unlike flush, this keeps
                // otaState, connected, knownSTKVersions and the configuration.
                if (otaFailed && this.retryCount >= 5) {

                    postEvent(new OtaUpgradeStatusEvent(ProbeEvent.Alarm.AlarmCritical.INSTANCE));
                    LOG.logger.debug(LogFormatter.format("OTA Require Reinstall"));
                    bundle = null;
                    packetQueue.clear();
                    this.pendingPacket = null;
                    this.programmingState = null;
                    bundleImageVersions.clear();
                    otaFailed = false;
                    this.retryCount = 0;
                    unregisterListeners();
                    return;
                }

                // Only a pending mode-1 request survives; any other stored step is dropped so that
                // mode 1 can be sent.
                if (this.programmingState != processInProgress) {
                    this.programmingState = null;
                }

                if (!checkBundleReady()) return;

                ArrayList<ImageKeyType> bundleBootTypes = new ArrayList<>();
                for (ImageKeyType key : bundleImageVersions.keySet()) {
                    if (key.isBoot()) {
                        bundleBootTypes.add(key);
                    }
                }
                Set<ImageKeyType> bundleBootImages = CollectionsKt.toSet(bundleBootTypes);
                ArrayList<ImageKeyType> stkBootTypes = new ArrayList<>();
                for (ImageKeyType key : knownSTKVersions.keySet()) {
                    if (key.isBoot()) {
                        stkBootTypes.add(key);
                    }
                }
                // A bundle boot image that the device has not reported triggers a configuration
                // refresh first; the reply asks for the state, which returns here.
                if (!SetsKt.minus(bundleBootImages, (Iterable<ImageKeyType>) CollectionsKt.toSet(stkBootTypes)).isEmpty()) {
                    deviceConfiguration = null;
                    requestDeviceConfiguration();
                    return;
                }

                ProgrammingState currentProgrammingState = this.programmingState;
                if (currentProgrammingState != null && currentProgrammingState != processInProgress) {

                    LOG.error("Unexpected programming state " + programmingState.name() + " expected : " + (this.programmingState != null ? this.programmingState.name() : null));
                } else {

                    postEvent(new OtaUpgradeStatusEvent(ProbeEvent.Started.INSTANCE));

                    commandType = CommandType.SET_PROGRAMMING_MODE1;
                    sendPacket(this.commandBuilder.buildPacket(this.commandBuilder.createCommandWithParam(commandType, 3, (byte) 0)));
                    this.programmingState = processInProgress;
                    scheduleNext(5000L);
                }
                break;
            }
            // Any other state ends the run as failed, with AlarmHigh, otaFailed set and no step
            // expected.
            default: {
                this.programmingState = null;
                postEvent(new OtaUpgradeStatusEvent(ProbeEvent.Alarm.AlarmHigh.INSTANCE));
                otaFailed = true;
                LOG.error("Unexpected programming state " + programmingState.name() + " expected : " + (this.programmingState != null ? this.programmingState.name() : null));
                break;
            }
        }
    }

    /**
     * Detaches both listeners from the given link only if it is still the one this handler refers
     * to; the weak reference itself is kept.
     */
    public final void detachCommunication(final ConnectionCallbacks communication) {

        if (!Intrinsics.areEqual(communication, communicationRef.get())) return;

        ReportListener reportListener;
        if(communication instanceof ReportListener) {
            reportListener = (ReportListener) communication;
        } else {
            reportListener = null;
        }

        if(reportListener != null) {
            reportListener.setEnabled(false);
            reportListener.onSummary(connectionListener);
        }
        communication.onClosed(packetListener);
    }

    /**
     * Does the same detaching as detachCommunication, for whatever link the weak reference still
     * holds.
     */
    public final void unregisterListeners() {
        ConnectionCallbacks communication = communicationRef.get();
        if (communication == null) {
            LOG.logger.debug(LogFormatter.format("Communication already removed"));
            return;
        }
        communication.onClosed(packetListener);

        ReportListener reportListener;
        if (communication instanceof ReportListener) {
            reportListener = (ReportListener) communication;
        } else {
            reportListener = null;
        }

        if(reportListener != null) {
            reportListener.setEnabled(false);
            reportListener.onSummary(connectionListener);
        }
    }

    /**
     * PacketListener handles the reply by storing versions and, when no configuration was held,
     * asking for the programming state.
     */
    public final void requestDeviceConfiguration() {
        CommandType deviceConfigurationType = CommandType.GET_DEVICE_CONFIGURATION;
        byte[] command = commandBuilder.createCommand(deviceConfigurationType, 3);
        sendPacket(commandBuilder.buildPacket(command));
    }

    /**
     * The reply is parsed by PacketListener and fed to advanceProgramming.
     */
    public final void requestProgrammingState() {
        CommandType programmingStateType = CommandType.GET_PROGRAMMING_STATE;
        byte[] command = commandBuilder.createCommand(programmingStateType, 3);
        sendPacket(commandBuilder.buildPacket(command));
    }

    /**
     * Frames one BundlePacket as UPGRADE_PACKAGE: the param byte is the sequence number modulo
     * 100, offsets 3 and 4 hold the full sequence as a short, and the payload follows from offset
     * 5. E.g. sequence 137 with 230 bytes builds a 235-byte command with param 37, and
     * PacketListener matches ACKs and NAKs on that 37.
     */
    public final void sendChunk(final BundlePacket pendingPacketData) {
        int referenceId = pendingPacketData.seqNumber % 100;
        LOG.debug("Sending packet sq:" + pendingPacketData.seqNumber + " i:" + referenceId + " size:" + pendingPacketData.payload.length + " image:" + pendingPacketData.currImageType.name());

        int sequenceNumber = pendingPacketData.seqNumber;
        byte[] payload = pendingPacketData.payload;

        CommandType upgradeCommandType = CommandType.UPGRADE_PACKAGE;
        byte[] upgradeCommand = commandBuilder.createCommandWithParam(upgradeCommandType, payload.length + 5, (byte) referenceId);

        ByteUtil.writeShort((short) sequenceNumber, upgradeCommand, 3);

        for (int i = 0; i < payload.length; i++) {
            upgradeCommand[i + 5] = payload[i];
        }

        ProtocolPacket packet = commandBuilder.buildPacket(upgradeCommand);
        sendPacket(packet);
    }

    /**
     * Records the reported state in otaState and logs only when it changes.
     */
    public final void setState(final ProgrammingState o) {
        if (otaState == o) return;

        ProgrammingState newState = o;
        LOG.logger.debug(LogFormatter.format("CurrentOTAState is now %s", newState));
        otaState = o;
    }

    /**
     * Replaces any pending timer. A delay of 0 runs retryPending at once on the calling thread;
     * otherwise an RxJava timer calls it after the delay, by default on RxJava's computation
     * scheduler.
     */
    public final void scheduleNext(final long delay) {
        cancelTimeout();
        if (delay == 0L) {
            retryPending();
        } else {
            Observable<Long> timer = Observable.timer(delay, TimeUnit.MILLISECONDS);
            timeoutSubscription = timer.doOnNext(tick -> retryPending()).subscribe();
        }

    }

    /**
     * Disposing stops a timer that has not yet fired; the field is cleared either way.
     */
    public final void cancelTimeout() {
        Disposable subscription = timeoutSubscription;
        if (subscription != null) {
            subscription.dispose();
        }
        timeoutSubscription = null;
    }

}
