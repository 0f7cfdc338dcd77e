/*
 * Process-wide session state for the monitoring display. It holds static flags and sample
 * counters, parameter and waveform view models built once in the static block, the current
 * exception set, and a subject that announces property changes. stopSession is the synchronized
 * entry point for ending a session: it calls endSession, which stops alarms, disposes timers,
 * saves the current session and clears the parameter displays. clearSession and clearEvents reset
 * on-screen values and the banners held in ExceptionRepository. setExceptions turns a new
 * exception set into recorded events.
 */
package app.repository;

import app.chart.scale.AlarmVolume;
import app.chart.scale.ScaleMode;
import data.ViolationState;
import app.data.DeviceModel;
import app.data.ExceptionId;
import app.data.ParameterType;
import app.data.SignalType;
import app.events.EventCategory;
import app.events.EventId;
import app.events.ExceptionRepository;
import app.events.MerlinEvent;
import app.exception.MeasurementConfig;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import session2.SessionDbConsumer;
import session2.SessionModel;
import app.model.card.VitalParameter;
import app.share.ShareUtils;
import app.viewmodel.MerlinParaViewModel;
import app.alarm.service.AlarmService;
import app.calrevel.BandEvents;
import app.calrevel.TightnessState;
import com.dalvono.swallow.core.models.communication.Property;
import com.dalvono.swallow.core.models.communication.PropertyType;
import device.protocol.SensorFit;
import device.protocol2.BatteryStatus;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import extras.ExtraData;
import format.Measurement;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import mdc.units.MdcUnit;
import messages.MeasurementRecord;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import viewmodel.WaveformViewModel;

public final class SessionManager {

    /// Listener for session completion.
    public interface Listener {

        void onComplete();

        /** The device connection was lost; the session has already been stopped and cleared. */
        default void onConnectionLost() {
        }
    }

    /// The Singleton instance to this class
    public static final SessionManager instance = new SessionManager();

    public static Listener sessionListener;

    /// Current session tracking variable
    public static SessionModel currentSession;

    /// Active Session Flag
    public static boolean isSessionActive;

    /**
     * Reset to false by clearSession.
     */
    public static boolean isSensorOff;

    /**
     * Reset to false by clearSession.
     */
    public static boolean isPulseSearch;

    /**
     * Disposed and set to null at the end of endSession.
     */
    public static Disposable sessionUpdateDisposable;

    /**
     * Disposed by endSession, but the reference is kept.
     */
    public static Disposable invalidSampleDisposable;

    /**
     * Disposed by endSession, but the reference is kept.
     */
    public static Disposable resourceCheckDisposable;

    /**
     * Zeroed by endSession and resetSampleCounts.
     */
    public static int invalidSampleCount;

    /**
     * Zeroed by endSession and resetSampleCounts; stopSession reads it to decide whether there is
     * anything to stop.
     */
    public static int validSampleCount;

    public static final TaggedLogger logger = ShareUtils.createLogger("SessionMgr");

    /** View models for each parameter type. */
    public static final EnumMap<ParameterType, MerlinParaViewModel> parameterViewModels = new EnumMap<ParameterType, MerlinParaViewModel>(ParameterType.class);

    /** View models for each waveform. */
    public static final EnumMap<app.data.VitalParameter, WaveformViewModel> waveformViewModels = new EnumMap<app.data.VitalParameter, WaveformViewModel>(app.data.VitalParameter.class);

    /** Waveforms that get a view model. */
    public static final EnumSet<app.data.VitalParameter> waveformIds;

    /**
     * Starts as NORMAL and is set back to NORMAL by clearEvents.
     */
    public static BatteryStatus batteryStatus;

    /** Exception ids currently set. */
    public static final EnumSet<ExceptionId> systemExceptions;

    /** Property change notifier. */
    public static final PublishSubject<Property<SessionManager>> propertySubject;

    private SessionManager() {
    }

    public final void endSession() {
        // Counters are zeroed here, so once stopSession has also cleared isSessionActive, its next
        // call returns early.
        validSampleCount = 0;
        invalidSampleCount = 0;

        AlarmService.INSTANCE.stopMonitoring();
        AlarmService.INSTANCE.stopThresholdAlarm();

        if (resourceCheckDisposable != null) {
            resourceCheckDisposable.dispose();
        }

        if (invalidSampleDisposable != null) {
            invalidSampleDisposable.dispose();
        }

        SessionModel sessionModel2 = currentSession;
        if (sessionModel2 != null) {
            sessionModel2.logger.debug("Saving Session onSessionComplete for session[" + sessionModel2.sessionId + ']');
            // isActive marks a session that has already been saved: when it is true the save is
            // skipped. Otherwise it is set first, so ending the same model again does not save it
            // twice.
            if (sessionModel2.isActive) {
                sessionModel2.logger.debug("Session already Saved for session[" + sessionModel2.sessionId + ']');
            } else {
                sessionModel2.isActive = true;
                sessionModel2.stopTime = System.currentTimeMillis();
                sessionModel2.saveParameterSummary();
                sessionModel2.saveSessionSummary();

                // The database write is delayed one second by a timer, and its subscription is
                // kept in the session's own disposables.
                Observable<Long> timer = Observable.timer(1L, TimeUnit.SECONDS);
                SessionDbConsumer consumer = new SessionDbConsumer(sessionModel2, 2);
                sessionModel2.disposables.add(timer.subscribe(consumer));
            }
        }

        // currentSession is cleared whether or not a save happened.
        currentSession = null;
        clearParameterData();
        Disposable saved = sessionUpdateDisposable;
        if (saved != null) {
            saved.dispose();
        }

        sessionUpdateDisposable = null;
    }

    public final void clearParameterData() {
        Object[] args = new Object[0];
        logger.logger.debug(LogFormatter.format("Clearing Parameter Data & Banners", args));

        // Each parameter view model is silenced, reset and notified of property id 38 so bound
        // views refresh.
        Iterator<MerlinParaViewModel> iterator = parameterViewModels.values().iterator();
        while (iterator.hasNext()) {
            MerlinParaViewModel parameterViewModel = iterator.next();
            parameterViewModel.setAudibleAlarmStatus(AlarmVolume.NONE);
            parameterViewModel.reset();
            parameterViewModel.notifyPropertyChanged(38);
        }

        // Clears band events and sets tightness back to NO_ASSESSMENT.
        BandEvents.events.setValue(null);

        TightnessState.tightness.setValue(new TightnessState.CalreVelTightness(SensorFit.NO_ASSESSMENT));
    }

    /** Clears physiological modifier and technical events and resets the display mode. */
    public final void clearEvents() {
        // Only these three categories are cleared; all other categories stay as they are.
        Iterable<EventCategory> iterable = CollectionsKt.listOf(new EventCategory[]{EventCategory.PHYSIOLOGICAL_MODIFIER, EventCategory.TECHNICAL_BATTERY_STATUS, EventCategory.TECHNICAL});

        // The lock on the repository instance spans every removal and the notification, for any
        // code that also synchronizes on it.
        synchronized (ExceptionRepository.INSTANCE) {
            boolean cleared = false;
            for (EventCategory eventType : iterable) {
                ExceptionRepository.logger.debug("Attempting to Clear Events for category: " + eventType);

                Iterator<Map.Entry<EventCategory, ConcurrentHashMap<String, MerlinEvent>>> parentIterator;
                // Entries are removed through the iterator, which keeps the walk valid while the
                // map changes; each inner map is emptied before its entry is removed.
                parentIterator = ExceptionRepository.categories.entrySet().iterator();
                while (parentIterator.hasNext()) {
                    Object key = parentIterator.next().getKey();
                    EventCategory eventCategory = (EventCategory) key;
                    if (eventCategory == eventType) {
                        ConcurrentHashMap<String, MerlinEvent> eventMap = ExceptionRepository.categories.get(eventCategory);
                        if (eventMap != null) {
                            eventMap.clear();
                        }

                        parentIterator.remove();
                        ExceptionRepository.logger.debug("Events for Category [" + eventCategory + "] have been cleared");
                        cleared = true;
                    }
                }
            }

            // Listeners are notified once, and only when at least one of the categories was
            // present.
            if (cleared) {
                ExceptionRepository.INSTANCE.notifyListeners();
            }
        }

        batteryStatus = BatteryStatus.NORMAL;
    }

    /** Records events for the exception changes and stores the new set. */
    public final void setExceptions(Set<? extends ExceptionId> set) {
        // The first pass records every id in the union of the old and new sets with false in the
        // flag argument. The second pass records each new id with true. Example: old {A}, new
        // {A,B} records A false, B false, then A true, B true. Ids with no EventId mapping are
        // skipped.
        for (ExceptionId exceptionId : SetsKt.plus(systemExceptions, set)) {
            EventId eventId = EventId.sensorCodeMap.get(exceptionId);
            if (eventId != null) {
                ExceptionRepository.INSTANCE.recordEvent(new MerlinEvent(eventId, System.currentTimeMillis(), eventId.alarm, null, null, null, null, ViolationState.NONE, false, eventId.latched, eventId.silent, AlarmVolume.NONE));
            }
        }

        for (ExceptionId exceptionId : set) {
            EventId eventId = EventId.sensorCodeMap.get(exceptionId);
            if (eventId != null) {
                ExceptionRepository.INSTANCE.recordEvent(new MerlinEvent(eventId, System.currentTimeMillis(), eventId.alarm, null, null, null, null, ViolationState.NONE, true, eventId.latched, eventId.silent, AlarmVolume.NONE));
            }
        }

        // The set is replaced in place because the field is final.
        systemExceptions.clear();
        systemExceptions.addAll(set);
    }

    /** Zeroes the valid and invalid sample counts that decide when a session starts and stops. */
    public final void resetSampleCounts() {
        validSampleCount = 0;
        invalidSampleCount = 0;
    }

    /**
     * Clears what the stopped session left on screen: sample counts and the sensor-off and
     * pulse-search flags, the parameter displays and the technical/physiological banners.
     */
    public final void clearSession() {
        resetSampleCounts();
        isSensorOff = false;
        isPulseSearch = false;
        clearParameterData();
        clearEvents();
    }

    /** Ends the active session, if any, and notifies property listeners. */
    public final synchronized void stopSession() {
        // Returns early only when the session is inactive and validSampleCount is 0. Otherwise it ends
        // the session and fires SESSION_ACTIVE_STATE_CHANGED, even when session is null.
        if (!isSessionActive && validSampleCount == 0) {
            return;
        }
        Object[] args = new Object[0];
        logger.logger.debug(LogFormatter.format("Stopping Active Session!", args));
        isSessionActive = false;
        endSession();
        // Listeners hear of the change only after the session has been ended and cleared.
        propertySubject.onNext(new Property<>(PropertyType.SESSION_ACTIVE_STATE_CHANGED, this));
    }

    static {
        // Only PLETH and SIQ get waveform view models.
        waveformIds = EnumSet.of(app.data.VitalParameter.PLETH, app.data.VitalParameter.SIQ);

        batteryStatus = BatteryStatus.NORMAL;

        systemExceptions = EnumSet.noneOf(ExceptionId.class);

        propertySubject = PublishSubject.create();

        // One random UUID, the ROOT device model and the RAINBOW signal type are shared by every
        // view model built here.
        UUID deviceUUID = UUID.randomUUID();
        DeviceModel deviceModel = DeviceModel.ROOT;
        SignalType signalType = SignalType.RAINBOW;
        // One view model per entry in sortedValues; a later entry with the same parameterId
        // replaces the earlier one in the EnumMap.
        Iterator parameters = VitalParameter.sortedValues.iterator();

        while (parameters.hasNext()) {
            VitalParameter vp = (VitalParameter) parameters.next();
            double displayMax = vp.displayMax;
            double displayMin = vp.displayMin;
            ParameterType parameterId = vp.parameterId;
            int color2 = vp.color;
            MdcUnit unit = parameterId.unit;
            int sortOrder = vp.sortOrder;
            boolean special = parameterId == ParameterType.SPECIAL;
            int precision = parameterId.precision;

            ExtraData data = new ExtraData(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, false, false, 1, 1, false, false);

            MeasurementRecord m = new MeasurementRecord(null, parameterId, null, color2, displayMin, displayMax, sortOrder, false, precision, unit, special, data);

            EnumMap<ParameterType, MerlinParaViewModel> viewModels = parameterViewModels;
            viewModels.put(parameterId, new MerlinParaViewModel(deviceUUID, deviceModel, signalType, m));
            // Read back with the key just stored, so this returns the model put on the line above.
            MerlinParaViewModel viewModel = viewModels.get(vp.parameterId);
            if (viewModel != null) {
                // Channels start empty: count and total 0, ratio NaN and text "--", then the model
                // is reset.
                for (Measurement measurement : viewModel.channels) {
                    measurement.count = 0;
                    measurement.total = 0;
                    measurement.ratio = Double.NaN;
                    measurement.text = "--";
                }

                viewModel.reset();
            }
        }

        Iterator<app.data.VitalParameter> waveforms = waveformIds.iterator();
        while (waveforms.hasNext()) {
            app.data.VitalParameter waveformId = waveforms.next();
            // Range and group come from the waveform id, while the other arguments are the same
            // for every waveform.
            MeasurementConfig m = new MeasurementConfig(null, waveformId, 32, 0.0, 0, 0, waveformId.minValue, waveformId.maxValue, -15434241, waveformId.group, 0, ScaleMode.FIXED);

            waveformViewModels.put(waveformId, new WaveformViewModel(deviceUUID, deviceModel, signalType, m));
        }
    }

}
