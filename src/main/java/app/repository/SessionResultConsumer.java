/*
 * Serves as the Rx success callback for three repository results, selected by kind. Kind 0 logs a
 * fetched Profile, kind 2 logs the Boolean outcome of deleting a profile's files, and kind 1
 * drives the offline-session backfill. For kind 1 the list received holds incomplete sessions. The
 * code reads the last finished app session, the current live session and the selected module from
 * OfflineSessionManager and SessionManager, may move the backfill start preference back, publishes
 * at most one incomplete session, and may launch a DownloadSessionsTask over the gap between the
 * last session's stop time and now.
 */
package app.repository;

import com.dalvono.swallow.core.common.util.SwallowTimeUtilsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import session2.SessionModel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.ble2.DataKey;
import app.ble2.ScanResultData;

import app.binding.adapters.FileStore;
import app.binding.adapters.PreferencesStore;

import app.availability.ModuleIdentifierFixer;

import app.comm.model.BaseCommunicationModel;

import app.comm.TimedReading;

import app.log.LogFormatter;
import app.log.TaggedLogger;

import app.model.Module;
import app.model.Profile;
import app.model.Session;

import app.model.card.ReportType;

import app.prefs.SharedPrefs;


import ble.BleDeviceData;

import kotlin.ranges.LongRange;

public final class SessionResultConsumer implements io.reactivex.functions.Consumer {
    public final int kind;
    public final long id;

    public SessionResultConsumer(long j, int i) {
        this.kind = i;
        this.id = j;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                long id = this.id;
                Profile profile = (Profile) obj;
                // The fetched profile is not used; only the stored id is logged.
                SessionRepository.LOG.debug("Successfully Fetched profile from Database with id = " + id);
                return;
            }
            case 1: {
                long id2 = this.id;
                List sessions = (List) obj;
                // Without a completed app session there is no reference point, so kind 1 only logs
                // and returns.
                Session lastAppSession = (Session) OfflineSessionManager.lastAppSession.getValue();
                if (lastAppSession != null) {
                    // we can perform actual backfill using the details
                    TaggedLogger log = OfflineSessionManager.LOG;
                    log.debug("Most Recent Completed Session - SessionID: " + lastAppSession.sessionUUID + " TimeRange: "
                            + SwallowTimeUtilsKt.toTimeStringDebug(new LongRange(lastAppSession.startTime, lastAppSession.stopTime)));
                    log.debug(sessions.size() + " incomplete Sessions Found");

                    // Only move the stored backfill start back in time, never forward
                    SharedPrefs prefs = PreferencesStore.prefs;
                    // A stored value of -1 means unset. For example, a stored 5000 and a session
                    // start of 4000 writes 4000, while a start of 6000 leaves 5000 in place.
                    if (prefs.delegate.getLong("pref_last_backfill_session_start_time", -1L) == -1L
                            || lastAppSession.startTime < prefs.delegate.getLong("pref_last_backfill_session_start_time", -1L)) {
                        long startTime = lastAppSession.startTime;
                        SharedPrefs.Editor editor = prefs.edit();
                        editor.delegate.putLong("pref_last_backfill_session_start_time", startTime);
                        editor.delegate.apply();
                        // Whenever the start time is moved back, the stored session id is reset to
                        // -1 in a separate edit.
                        SharedPrefs.Editor idEditor = prefs.edit();
                        idEditor.delegate.putInt("pref_last_backfill_stk_session_id", -1); // Set to none;
                        idEditor.delegate.apply();
                    }

                    // Only the first incomplete session is published, and an empty input publishes
                    // an empty list rather than null.
                    List result = sessions.isEmpty() ? CollectionsKt.emptyList() : CollectionsKt.listOf(CollectionsKt.first(sessions));
                    OfflineSessionManager.sessionsList.setValue(result);

                    SessionModel currentSession = SessionManager.currentSession;
                    // With no live session, the gap is measured up to the current clock time.
                    long sessionTimeStart = currentSession != null ? currentSession.startTime : System.currentTimeMillis();
                    long sessionTimeEnd = lastAppSession.stopTime;
                    // For example, a last stop of 10000 and a current start of 10500 give diff 500
                    // and the range 10000..10500.
                    long diff = sessionTimeStart - sessionTimeEnd;
                    LongRange rangeInfo = new LongRange(sessionTimeEnd, sessionTimeStart);
                    TimedReading range = new TimedReading(rangeInfo, -1, -1, sessionTimeEnd);
                    log.debug("Time Calculated: " + SwallowTimeUtilsKt.toTimeStringDebug(range.time) + ", Diff: " + diff);
                    // A download is attempted only when the stop time is positive and precedes the
                    // start by more than 100. A stop of 10000 and a start of 10050 give diff 50
                    // and are logged as an invalid range.
                    if (1L <= sessionTimeEnd && sessionTimeEnd < sessionTimeStart && diff > 100L) {
                        long startTime = lastAppSession.stopTime;
                        if (sessionTimeStart < sessionTimeStart) {
                            UUID id1 = UUID.randomUUID();
                            Session offlineSession = new Session(id1, id2, ReportType.OFFLINE_INCOMPLETE,
                                    2000, startTime, sessionTimeStart, 0L);
                            SessionRepository.INSTANCE.add(offlineSession);
                        }

                        log.debug("Start download sessions " + SwallowTimeUtilsKt.toTimeStringDebug(range.time) + "}.");

                        // Throws if no module is selected; the exception leaves accept and goes
                        // back into the Rx chain.
                        Module selectedModule = (Module) OfflineSessionManager.connectionState.getValue();
                        if (selectedModule == null) {
                            throw new IllegalStateException("No Module selected".toString());
                        }

                        BaseCommunicationModel activeModule = null;
                        // Takes the first communication model whose serial number equals the
                        // selected module's; Intrinsics.areEqual treats two nulls as equal.
                        Iterator<BaseCommunicationModel> iterator = ModuleIdentifierFixer.instance.getAllModels().iterator();
                        while (iterator.hasNext()) {
                            BaseCommunicationModel candidate = iterator.next();
                            if (Intrinsics.areEqual(candidate.serialNumber, selectedModule.serialNumber)) {
                                activeModule = candidate;
                                break;
                            }
                        }

                        if (activeModule == null) {
                            throw new IllegalStateException("No comm session active".toString());
                        }

                        BleDeviceData sessionData = activeModule.sessionData;
                        ScanResultData scanData = null;
                        // Only ScanResultData carries extras, so any other session data type
                        // leaves the flag null.
                        if (sessionData instanceof ScanResultData) {
                            scanData = (ScanResultData) sessionData;
                        }

                        Map extras;
                        Object flag;
                        if (scanData != null && (extras = scanData.extras) != null) {
                            flag = extras.get(DataKey.ExtraFlagKey.INSTANCE);
                        } else {
                            flag = null;
                        }

                        Boolean programmingMode;
                        if (flag instanceof Boolean) {
                            programmingMode = (Boolean) flag;
                        } else {
                            programmingMode = null;
                        }

                        // A missing or non-Boolean flag counts as not in programming mode, so the
                        // download is launched; only an explicit true skips it.
                        if (programmingMode != null ? !programmingMode.booleanValue() : true) {
                            OfflineSessionManager.INSTANCE.launchDownload(new DownloadSessionsTask(activeModule, range));
                        } else {
                            Object[] args = new Object[0];
                            OfflineSessionManager.LOG.logger.debug(LogFormatter.format("Skip download sessions as device in programming mode", args));
                        }
                    } else {
                        log.debug("Invalid Range: Not Performing Downloading sessions for Range " + SwallowTimeUtilsKt.toTimeStringDebug(range.time));
                    }
                } else {
                    Object[] args = new Object[0];
                    OfflineSessionManager.LOG.logger.debug(LogFormatter.format("No completed Sessions not performing backfill", args));
                }
                return;
            }
            default: {
                long id3 = this.id;
                Boolean success = (Boolean) obj;
                // Kind 2 receives the Boolean returned by the directory deletion that
                // ProfileWriteCallable schedules.
                FileStore.logger.debug("Deleting data for Profile " + id3 + ", success = " + success);
                return;
            }
        }
    }
}
