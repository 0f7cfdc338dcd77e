/*
 * Tracks which vital parameters are alarming and drives the alarm and pulse-beep sounds.
 * startMonitoring attaches parameterCallback to every parameter view model in SessionManager and
 * attaches waveformCallback to the SIQ waveform view model; stopMonitoring detaches both and
 * empties activeAlarms. parameterCallback keeps activeAlarms in step with each parameter's audible
 * status, then asks SoundManager to start alarming. waveformCallback plays a pulse beep for
 * positive waveform samples. stopThresholdAlarm reads activeAlarms, so it silences the threshold
 * beat only after every recorded alarm has cleared.
 */
package app.alarm.service;

import android.media.AudioManager;
import android.media.SoundPool;

import androidx.databinding.Observable;

import app.binding.adapters.PreferencesStore;
import com.dalvono.swallow.core.ui.BR;
import app.chart.scale.AlarmVolume;
import app.data.ParameterType;
import app.data.VitalParameter;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.monitor.SoundManager;
import app.pump.PumpSession;
import app.repository.SessionManager;
import app.viewmodel.MerlinParaViewModel;


import data.ViolationState;

import app.share.ShareUtils;
import kotlin.collections.CollectionsKt;

import viewmodel.WaveformViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;

public final class AlarmService {

	public static final TaggedLogger LOGGER = ShareUtils.createLogger("AlarmSVC");
	/**
	 * Single instance; all of its state is in static fields, so the methods act on the same maps
	 * however they are reached.
	 */
	public static final AlarmService INSTANCE = new AlarmService();
	/**
	 * Holds one entry per parameter type whose audible status ordinal is 2 to 4, and a later
	 * change for the same type replaces the entry. An EnumMap rejects null keys, so a null
	 * deviceType throws on put.
	 */
	public static final EnumMap<ParameterType, AlertPriorityEvent> activeAlarms = new EnumMap<>(ParameterType.class);


	/**
	 * Registered on every parameter view model by startMonitoring; each matching change updates
	 * activeAlarms and ends with a startAlarming call.
	 */
	public static Observable.OnPropertyChangedCallback parameterCallback = new Observable.OnPropertyChangedCallback() {
		@Override
		public void onPropertyChanged(Observable observable, int propertyId) {
			// BR._all arrives when all bound properties are reported changed at once, so it is
			// handled like a status change.
			if (observable instanceof MerlinParaViewModel && (propertyId == BR._all || propertyId == BR.audibleAlarmStatus)) {
				LOGGER.debug(
						"Parameter Audible Alarm Status changed to aStatus:" + ((MerlinParaViewModel) observable).audibleAlarmStatus + ", aSuspendDuration:" + null + ", aValue:" + ((MerlinParaViewModel) observable).alertValue + ", hasAlarms:" + (!activeAlarms.isEmpty()));

				// Status ordinal 0 clears the parameter's alarm; ordinals 2 to 4 record it
				switch (((MerlinParaViewModel) observable).audibleAlarmStatus.ordinal()) {
					case 2:
					case 3:
					case 4: {
						// A null alertValue is stored as NONE, because
						// AlertPriorityEvent.hashCode dereferences every field.
						activeAlarms.put(((MerlinParaViewModel) observable).deviceType, new AlertPriorityEvent(((MerlinParaViewModel) observable).audibleAlarmStatus, ((MerlinParaViewModel) observable).alertValue == null ? ViolationState.NONE : ((MerlinParaViewModel) observable).alertValue, ((MerlinParaViewModel) observable).alarmPriority));

						break;
					}
					case 0: {
						activeAlarms.remove(((MerlinParaViewModel) observable).deviceType);
						break;
					}
					// Any other ordinal, such as 1, leaves activeAlarms unchanged; an acknowledged
					// violation that is not suspended is only logged.
					default: {
						if (((MerlinParaViewModel) observable).audibleAlarmStatus != AlarmVolume.SUSPEND && (((MerlinParaViewModel) observable).alertValue == ViolationState.VIOLATION_ACKNOWLEDGED)) {
							LOGGER.logger.debug(LogFormatter.format("Parameter - Acknowledging Parameter Alarm", new Object[0]));
						}
						break;
					}
				}

				// Reached after adds, removes and the default case alike, so SoundManager hears of
				// clears as well as new alarms.
				SoundManager.INSTANCE.startAlarming();
			}
		}
	};

	/**
	 * Attached only to the SIQ waveform view model; other properties, and observables that are not
	 * a WaveformViewModel, cause no effect.
	 */
	public static Observable.OnPropertyChangedCallback waveformCallback = new Observable.OnPropertyChangedCallback() {
		@Override
		public void onPropertyChanged(Observable observable, int propertyId) {
			WaveformViewModel waveformViewModel = null;
			if (observable instanceof WaveformViewModel) {
				waveformViewModel = (WaveformViewModel) observable;
			}
			// When the observable is not a WaveformViewModel, the ternary yields null, which is
			// not SIQ, so waveform is never read from a null reference.
			if (propertyId == BR.waveformSample) {
				if ((waveformViewModel != null ? waveformViewModel.collectionData : null) == VitalParameter.SIQ) {
					// A pulse beat is signalled for every positive sample
					for (float v : waveformViewModel.waveform) {
						if (v > 0) {
							if (waveformViewModel.collectionData == VitalParameter.SIQ) {
								// The beep sound is chosen from the current pulse rate of the PR
								// session; without that session, positive samples make no sound.
								PumpSession parameterVM = (PumpSession) SessionManager.parameterViewModels.get(ParameterType.PR);
								if (parameterVM != null) {

									// pr is used as an index into pulseBeepSoundIds below; a rate past
									// its end plays its last sound.
									int pr = (int) parameterVM.getRate0();
									// Beeps are on when the preference is unset. They are skipped
									// while a threshold alarm plays, and while the app is in the
									// background (soundEnabled, set on pause) without background audio.
									if (PreferencesStore.prefs.getBoolean("pref_pulse_beep_enabled", true)
											&& !SoundManager.thresholdBeatRunning
											&& (!SoundManager.soundEnabled || PreferencesStore.INSTANCE.isBackgroundAudioEnabled())) {
										// Mode 1 hands the beat to SoundManager.signalPulse, mode
										// 3 plays a sound here, and every other mode stays silent.
										int mode = SoundManager.pulseMode;
										if (mode != 1) {
											if (mode == 3) {
												// A muted ring stream or a pulse rate of zero or
												// less skips the beep.
												int streamVolume = SoundManager.audioManager.getStreamVolume(AudioManager.STREAM_RING);
												if (streamVolume > 0 && pr > 0) {
													// The gain is ring volume over maxVolume, so ring
													// volume 4 with maxVolume 8 plays at 0.5 on both
													// channels.
													float volume = (float) streamVolume / SoundManager.maxVolume;
													// With 100 sounds and pr 140, min(140, 99) selects
													// the sound at index 99.
													int soundId = SoundManager.pulseBeepSoundIds[Math.min(pr, SoundManager.pulseBeepSoundIds.length - 1)];
													SoundPool soundPool = SoundManager.soundPool;
													if (soundPool != null) {
														// Stopping the previous stream first keeps beats
														// from overlapping; the id that play returns is kept
														// so the next beat can stop it.
														soundPool.stop(SoundManager.pulseStreamId);
														SoundManager.pulseStreamId = soundPool.play(soundId, volume, volume, 0, 0, 1.0F);
													}
												}
											}
										} else {
											SoundManager.signalPulse();
										}
									} else {
										SoundManager.LOG.logger.debug(LogFormatter.format("Pulse Beep Disabled, or Threshold Alarm playing. Ignoring pulse beat", new Object[0]));
									}
								}
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Returns the greatest audibleAlarmStatus by compareTo, which for enums is ordinal order. On a
	 * tie the first value found is kept. With no parameters the result is NONE.
	 */
	public final AlarmVolume getHighestPriority() {
		Iterable activeParams = SessionManager.parameterViewModels.values();
		// Sized to the parameter count when the iterable is a collection, else to 10.
		Collection statuses = new ArrayList(CollectionsKt.collectionSizeOrDefault(activeParams, 10));
		for (Object item : activeParams) {
			MerlinParaViewModel it = (MerlinParaViewModel) item;
			statuses.add(it.audibleAlarmStatus);
		}
		Iterator iterator = statuses.iterator();
		Object max = null;
		if (iterator.hasNext()) {
			max = iterator.next();
			while (iterator.hasNext()) {
				Object next = iterator.next();
				// Raw Comparable call on the enum values; a null status, as max or as next, throws
				// NullPointerException here.
				int n = ((Comparable) max).compareTo(next);
				if (n < 0) {
					max = next;
				}
			}
		}
		Comparable maxOrNull = (Comparable) max;
		return maxOrNull == null ? AlarmVolume.NONE : (AlarmVolume) maxOrNull;
	}

	/**
	 * Only view models present in SessionManager at this moment are subscribed; any added later
	 * get no callback until this runs again.
	 */
	public final void startMonitoring() {
		LOGGER.logger.debug(LogFormatter.format("Alarm service subscribing for Parameter Alarms", new Object[0]));
		for (MerlinParaViewModel viewModel : SessionManager.parameterViewModels.values()) {
			viewModel.addOnPropertyChangedCallback(parameterCallback);
		}
		// Without an SIQ waveform view model no pulse beeps are produced.
		WaveformViewModel siqViewModel = SessionManager.waveformViewModels.get(VitalParameter.SIQ);
		if (siqViewModel != null) {
			siqViewModel.addOnPropertyChangedCallback(waveformCallback);
		}
	}

	/**
	 * Detaches the same callback objects that startMonitoring attached; clearing activeAlarms lets
	 * a following stopThresholdAlarm silence the beat.
	 */
	public final void stopMonitoring() {
		LOGGER.logger.debug(LogFormatter.format("Stopping Parameter Alarms", new Object[0]));
		for (MerlinParaViewModel viewModel : SessionManager.parameterViewModels.values()) {
			LOGGER.debug("Removing Parameter alarms for " + viewModel.deviceType);
			viewModel.removeOnPropertyChangedCallback(parameterCallback);
		}
		WaveformViewModel siqViewModel = SessionManager.waveformViewModels.get(VitalParameter.SIQ);
		if (siqViewModel != null) {
			siqViewModel.removeOnPropertyChangedCallback(waveformCallback);
		}
		activeAlarms.clear();
	}

	public final void stopThresholdAlarm() {
		LOGGER.logger.debug(LogFormatter.format("stopThresholdAlarm...", new Object[0]));
		// While any parameter still holds an alarm entry, the beat keeps playing and this call
		// only logs.
		if (activeAlarms.isEmpty()) {
			SoundManager.INSTANCE.stopThresholdBeat();
		}
	}

}
