/*
 * Edits the display settings and alarm thresholds of one vital parameter for one profile. Both
 * start from values derived from the VitalParameter, and loadSettings queries the matching rows on
 * the io scheduler and hands them to consumers on the main thread. applyVisibility and
 * applyThresholds push the current objects into the per-field LiveData, and a MediatorLiveData
 * kept active by a no-op observer routes changes of those fields to listener objects. saveSetting
 * and saveThresholds write back only when the hash check reports a change. updateLoadState turns
 * allowChanges on once completeCount reaches the number of tracked loads and errorCount is 0, and
 * each save turns it off before writing.
 */
package app.viewmodel;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import app.data.ParameterType;
import app.data.dao.ParameterSettingDaoImpl;
import app.data.dao.ParameterSettingQuery;
import app.data.dao.ParameterThresholdDaoImpl;
import app.data.dao.ParameterThresholdQuery;
import app.data.DatabaseProvider;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.model.ParameterSetting;
import app.model.ParameterThreshold;
import app.model.card.VitalParameter;
import app.repository.SessionRepository;
import app.share.ShareUtils;
import com.dalvono.android.ui.widget.seekbar.RangeSeekBar;
import androidx.room.RoomSQLiteQuery;
import converters.Converters;
import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.atomic.AtomicInteger;

public final class ParamSettingsViewModel extends ViewModel {
    public final VitalParameter repository;
    public final TaggedLogger logger;
    public final MutableLiveData<Boolean> visibleLiveData;
    public final MutableLiveData<Boolean> thresholdsEnabledLiveData;
    public final MutableLiveData<Float> trendMinLiveData;
    public final MutableLiveData<Float> trendMaxLiveData;
    public final MutableLiveData<Float> thresholdMinLiveData;
    public final MutableLiveData<Float> thresholdMaxLiveData;
    public final MutableLiveData<ParameterSetting> settingLiveData;
    public final MutableLiveData<ParameterThreshold> thresholdLiveData;
    /**
     * Starts false, so edits stay blocked until updateLoadState allows them.
     */
    public final ObservableBoolean allowChanges;
    public ParameterSetting parameterSetting;
    /**
     * Null until bindRangeSeekBar is given a bar, and null again after onCleared. Every use checks
     * for null first.
     */
    public RangeSeekBar<Number> rangeSeekBar;
    public ParameterThreshold threshold;
    public CompositeDisposable disposables;
    /**
     * Compared by updateLoadState: completeCount against the loads tracked in disposables,
     * errorCount against zero.
     */
    public final AtomicInteger completeCount;
    public final AtomicInteger errorCount;
    /**
     * Hashes last recorded by checkSettingChanged and checkThresholdChanged. A value of 0 means
     * nothing has been recorded yet, which ThresholdDefaultsAction tests for.
     */
    public int lastValueHash;
    public int lastThresholdHash;
    public long profileId;

    public ParamSettingsViewModel(VitalParameter parameter, long profileId) {
        this.repository = parameter;
        this.profileId = profileId;
        this.logger = ShareUtils.createLogger("ParamSettVM");
        this.allowChanges = new ObservableBoolean(false);
        this.visibleLiveData = new MutableLiveData<>();
        this.thresholdsEnabledLiveData = new MutableLiveData<>();
        this.trendMinLiveData = new MutableLiveData<>();
        this.trendMaxLiveData = new MutableLiveData<>();
        this.thresholdMinLiveData = new MutableLiveData<>();
        this.thresholdMaxLiveData = new MutableLiveData<>();
        // The initial objects come from the parameter itself, with the threshold taken for this
        // profileId. They also seed settingLiveData and thresholdLiveData, so observers have a
        // value before any database row arrives.
        this.parameterSetting = parameter.toRangeSpec();
        this.threshold = parameter.toReading(this.profileId);
        MutableLiveData<ParameterSetting> settingData = new MutableLiveData<>();
        settingData.setValue(this.parameterSetting);
        this.settingLiveData = settingData;
        MutableLiveData<ParameterThreshold> thresholdData = new MutableLiveData<>();
        thresholdData.setValue(this.threshold);
        this.thresholdLiveData = thresholdData;
        this.disposables = new CompositeDisposable();
        // The mediator holds no value of its own; it only links the six field LiveData below to
        // their listeners.
        MediatorLiveData mediator = new MediatorLiveData<>();
        this.completeCount = new AtomicInteger();
        this.errorCount = new AtomicInteger();
        this.logger.logger.debug(LogFormatter.format("Loading For first time", new Object[0]));
        this.loadSettings();
        mediator.addSource(this.visibleLiveData, new SettingsObserver(this, 0));
        mediator.addSource(this.trendMinLiveData, new FirstThresholdListener(this, 0));
        mediator.addSource(this.trendMaxLiveData, new SecondThresholdListener(this, 0));
        mediator.addSource(this.thresholdsEnabledLiveData, new SettingsObserver(this, 1));
        mediator.addSource(this.thresholdMinLiveData, new FirstThresholdListener(this, 1));
        mediator.addSource(this.thresholdMaxLiveData, new SecondThresholdListener(this, 1));
        // A MediatorLiveData observes its sources only while it has an active observer. This no-op
        // observeForever is what makes the six listeners above receive changes.
        mediator.observeForever(PulseBeepListener.NO_OP);
    }

    /**
     * Copies liveVisible and the trend scale bounds from parameterSetting into their LiveData.
     * Each field is set only when it differs, so an unchanged field does not re-fire its mediator
     * listener. checkSettingChanged then records the hash and posts the setting if it changed.
     * Must run on the main thread, as setValue requires.
     */
    public final void applyVisibility() {
        ParameterSetting parameterSetting = this.parameterSetting;
        if (!Intrinsics.areEqual(this.visibleLiveData.getValue(), parameterSetting.liveVisible)) {
            this.visibleLiveData.setValue(parameterSetting.liveVisible);
        }
        if (!Intrinsics.areEqual(this.trendMinLiveData.getValue(), parameterSetting.trendScaleMin)) {
            this.trendMinLiveData.setValue(parameterSetting.trendScaleMin);
        }
        if (!Intrinsics.areEqual(this.trendMaxLiveData.getValue(), parameterSetting.trendScaleMax)) {
            this.trendMaxLiveData.setValue(parameterSetting.trendScaleMax);
        }
        TaggedLogger taggedLogger = this.logger;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.repository.parameterId);
        stringBuilder.append(" visible? ");
        stringBuilder.append(parameterSetting.liveVisible);
        stringBuilder.append(" trend: ");
        stringBuilder.append(parameterSetting.trendScaleMin);
        stringBuilder.append('-');
        stringBuilder.append(parameterSetting.trendScaleMax);
        taggedLogger.debug(stringBuilder.toString());
        this.checkSettingChanged();
    }

    /**
     * Same pattern for thresholdMin, thresholdMax and thresholdEnabled. When a bound changes it
     * also moves the matching thumb of a bound RangeSeekBar, so the bar follows later values. It
     * ends with checkThresholdChanged, so the first threshold applied only records its hash.
     */
    public final void applyThresholds() {
        ParameterThreshold parameterThreshold = this.threshold;
        if (!Intrinsics.areEqual(this.thresholdMinLiveData.getValue(), parameterThreshold.thresholdMin)) {
            this.thresholdMinLiveData.setValue(parameterThreshold.thresholdMin);
            RangeSeekBar<Number> rangeSeekBar = this.rangeSeekBar;
            if (rangeSeekBar != null) {
                rangeSeekBar.setSelectedMinValue(parameterThreshold.thresholdMin);
            }
        }
        if (!Intrinsics.areEqual(this.thresholdMaxLiveData.getValue(), parameterThreshold.thresholdMax)) {
            this.thresholdMaxLiveData.setValue(parameterThreshold.thresholdMax);
            RangeSeekBar<Number> rangeSeekBar = this.rangeSeekBar;
            if (rangeSeekBar != null) {
                rangeSeekBar.setSelectedMaxValue(parameterThreshold.thresholdMax);
            }
        }
        if (!Intrinsics.areEqual(this.thresholdsEnabledLiveData.getValue(), parameterThreshold.thresholdEnabled)) {
            this.thresholdsEnabledLiveData.setValue(parameterThreshold.thresholdEnabled);
        }
        TaggedLogger taggedLogger = this.logger;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.repository.parameterId);
        stringBuilder.append(" for profile ");
        stringBuilder.append(this.profileId);
        stringBuilder.append(" thresholds enabled? ");
        stringBuilder.append(parameterThreshold.thresholdEnabled);
        stringBuilder.append(" thresholds: ");
        stringBuilder.append(parameterThreshold.thresholdMin);
        stringBuilder.append('-');
        stringBuilder.append(parameterThreshold.thresholdMax);
        taggedLogger.debug(stringBuilder.toString());
        this.checkThresholdChanged();
    }

    /**
     * Starts two independent one-shot reads: the setting row for the parameter, with no profile
     * filter, and the threshold row for this profileId and parameter. Clearing disposables first
     * cancels loads still running from an earlier call and empties the set that updateLoadState
     * counts; after this method the set holds two entries. If a callable returns null, the Maybe
     * completes empty, so the success consumer is skipped but doFinally still runs.
     */
    public final void loadSettings() {
        this.logger.debug("Loading " + this.repository.parameterId + " for " + this.profileId);
        this.disposables.clear();
        CompositeDisposable settingDisposables = this.disposables;
        SessionRepository sessionRepository = SessionRepository.INSTANCE;
        ParameterType parameterId = this.repository.parameterId;
        ParameterSettingDaoImpl settingDao = (ParameterSettingDaoImpl) DatabaseProvider.instance.parameterSettingDao();
        RoomSQLiteQuery settingQuery = RoomSQLiteQuery.acquire("SELECT * FROM parameter_settings WHERE parameter_id=?", 1);
        // Bind indexes are 1-based, and the enum is stored as the numeric value that Converters
        // gives.
        settingQuery.bindLong(1, Converters.fromParameterType(parameterId));
        ParameterSettingQuery settingCallable = new ParameterSettingQuery(settingDao, settingQuery);
        settingDisposables.add(Maybe.fromCallable(settingCallable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doFinally(new SettingsLoadAction(this, 0))
                .subscribe(new SettingsLoadedConsumer(this, 0), new SettingsErrorConsumer(this, 0)));

        CompositeDisposable thresholdDisposables = this.disposables;
        long profile = this.profileId;
        ParameterType thresholdParameterId = this.repository.parameterId;
        ParameterThresholdDaoImpl thresholdDao = (ParameterThresholdDaoImpl) DatabaseProvider.instance.parameterThresholdDao();
        // LIMIT 1 keeps a single row even if several match.
        RoomSQLiteQuery thresholdQuery = RoomSQLiteQuery.acquire("SELECT * FROM parameter_thresholds WHERE profile_id = ? AND parameter_id = ? LIMIT 1", 2);
        thresholdQuery.bindLong(1, profile);
        thresholdQuery.bindLong(2, Converters.fromParameterType(thresholdParameterId));
        ParameterThresholdQuery thresholdCallable = new ParameterThresholdQuery(thresholdDao, thresholdQuery);
        thresholdDisposables.add(Maybe.fromCallable(thresholdCallable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doFinally(new SettingsLoadAction(this, 1))
                .subscribe(new SettingsLoadedConsumer(this, 1), new SettingsErrorConsumer(this, 1)));
    }

    /**
     * Writes parameterSetting only when checkSettingChanged reports a new hash, a check that also
     * posts the setting to settingLiveData. allowChanges is cleared before the write runs on io.
     * The returned Disposable is not added to disposables, so the save is not counted by
     * updateLoadState and is not cancelled by loadSettings or onCleared. Failures are only logged.
     */
    public final void saveSetting() {
        if (this.checkSettingChanged()) {
            this.logger.logger.debug(LogFormatter.format("Disallowing changes", new Object[0]));
            this.allowChanges.set(false);
            final SessionRepository instance = SessionRepository.INSTANCE;
            final ParameterSetting setting = this.parameterSetting;

            // usb.io.TaskRunnable kind 4: insert or replace the setting row.
            Completable.fromAction(new usb.io.TaskRunnable(setting, 4))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new SettingsLoadAction(this, 2))
                    .subscribe(() -> { }, error -> this.logger.debug("Saving setting failed for " + this.repository.parameterId + ": " + error));
        }
    }

    /**
     * Same flow for the threshold row. While lastThresholdHash is 0, a call only records the
     * current hash and writes nothing, because checkThresholdChanged returns false for the first
     * recorded value.
     */
    public final void saveThresholds() {
        if (this.checkThresholdChanged()) {
            this.logger.debug("Disallowing changes while saving " + this.repository.parameterId);
            this.allowChanges.set(false);
            final SessionRepository instance = SessionRepository.INSTANCE;
            final ParameterThreshold threshold = this.threshold;

            // ActionRunnable kind 1 (named StoreTask here): insert or replace the threshold row.
            Completable.fromAction(new ActionRunnable(threshold, 1))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new SettingsLoadAction(this, 2))
                    .subscribe(() -> { }, error -> this.logger.debug("Saving threshold failed for " + this.repository.parameterId + ": " + error));
        }
    }

    /**
     * Removes the listener from any previously bound bar, so an old view stops feeding this view
     * model; passing null only unbinds, as onCleared does. For a new bar it sets the display range
     * from the parameter and refreshes. It then selects the current threshold bounds and attaches
     * the CallbackAdapter last.
     */
    public final void bindRangeSeekBar(RangeSeekBar<Number> rangeSeekBar) {
        RangeSeekBar<Number> rangeSeekBar2 = this.rangeSeekBar;
        if (rangeSeekBar2 != null) {
            rangeSeekBar2.setOnRangeSeekBarChangeListener(null);
        }
        this.rangeSeekBar = rangeSeekBar;
        if (rangeSeekBar != null) {
            TaggedLogger taggedLogger = this.logger;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(this.repository.parameterId);
            stringBuilder.append(" range: ");
            stringBuilder.append(this.repository.displayMin);
            stringBuilder.append('-');
            stringBuilder.append(this.repository.displayMax);
            taggedLogger.debug(stringBuilder.toString());
            Float minValue = this.repository.displayMin;
            Float maxValue = this.repository.displayMax;
            rangeSeekBar.minValue = minValue;
            rangeSeekBar.maxValue = maxValue;
            rangeSeekBar.refresh();
            rangeSeekBar.setSelectedMinValue(this.threshold.thresholdMin);
            rangeSeekBar.setSelectedMaxValue(this.threshold.thresholdMax);
            rangeSeekBar.setOnRangeSeekBarChangeListener(new app.merlin.data.CallbackAdapter(this));
        }
    }

    /**
     * Example: after loadSettings the set holds 2 subscriptions. With completeCount at 1 the
     * method returns early; at 2 it sets allowChanges to whether errorCount is 0.
     */
    public final void updateLoadState() {
        int loaded = this.completeCount.get();
        // number of loads still tracked by the disposable set; a disposed set counts as 0
        // tracked, so the check always proceeds.
        int tracked = this.disposables.size();
        if (loaded < tracked) {
            this.logger.debug("More loads left for " + this.repository.parameterId);
            return;
        }
        boolean allowed = this.errorCount.get() == 0;
        this.allowChanges.set(allowed);
        if (allowed) {
            this.logger.debug("Now allowing changes to " + this.repository.parameterId);
        } else {
            this.logger.debug("errors occured while loading " + this.repository.parameterId + " settings. Not allowing changes.");
        }
    }

    /**
     * Detects edits by comparing hashCode with lastValueHash. Example: with lastValueHash at 0 and
     * a setting that hashes to 42, it stores 42, posts the setting and returns true; a second call
     * with the same setting returns false. postValue delivers later on the main thread.
     */
    public final boolean checkSettingChanged() {
        int hash = this.parameterSetting.hashCode();
        int previousHash = this.lastValueHash;
        if (previousHash == hash) {
            this.logger.logger.debug(LogFormatter.format("No value change", new Object[0]));
            return false;
        }
        this.lastValueHash = hash;
        this.settingLiveData.postValue(this.parameterSetting);
        return previousHash != hash;
    }

    /**
     * Works like checkSettingChanged, but a hash recorded over 0 returns false. Example: going
     * from 0 to 42 returns false, then going from 42 to 57 returns true.
     */
    public final boolean checkThresholdChanged() {
        int hash = this.threshold.hashCode();
        int previousHash = this.lastThresholdHash;
        if (previousHash == hash) {
            this.logger.logger.debug(LogFormatter.format("No threshold change", new Object[0]));
            return false;
        }
        this.lastThresholdHash = hash;
        this.thresholdLiveData.postValue(this.threshold);
        // the first recorded threshold is not reported as a change
        return previousHash != 0;
    }

    @Override
    public void onCleared() {
        // Unbinding first removes the seek bar listener and drops the view held here. Clearing
        // then cancels any loads still running.
        this.bindRangeSeekBar(null);
        this.disposables.clear();
        super.onCleared();
    }
}
