package app.pump;

import app.chart.DataPoint;
import app.chart.scale.DisplayMode;
import app.data.DeviceModel;
import app.data.ParameterType;
import app.data.SignalType;
import app.exception.ExceptionData;

import extras.ExtraData;

import format.Measurement;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import mdc.units.MdcUnit;

import messages.MeasurementRecord;


import viewmodel.BaseViewModel;
import viewmodel.TrendViewModel;

/**
 * PumpSession captures the display state of one device parameter
 * (unit, channel values, mode and alert state).
 */
public class PumpSession extends BaseViewModel {

	public final UUID uuid;
	public final SignalType profile;
	public final ParameterType deviceType;
	public final boolean isMdcDimension;
	public final ExtraData deviceLimits;
	public final TrendViewModel dataBuffer;
	public final MeasurementRecord config;
	public final Set<ExceptionData> pendingSettings;
	public Measurement[] channels;
	public DisplayMode state;
	public ExceptionData.Severity alarmPriority;
	public short unitCode;
	public String unitLabel;

	/**
	 * Channel 0 is built from the whole record, while channels 1 and 2 are built from the
	 * parameter type and the downsampling rate.
	 */
	public PumpSession(UUID uuid, DeviceModel model, SignalType siteId, MeasurementRecord def, int unitCode) {
		this.uuid = uuid;
		this.profile = siteId;
		this.deviceType = def.source;
		this.config = def;

		// Downsampling rate used by channels 1 and 2.
		// (Downsampler.factor(1) in the first commit, a lost top-level helper: read as the one
		// decimal it is called with.)
		int rate = 1;
		boolean mdcOrigin = (model == DeviceModel.BBRAUN_PUMP || model == DeviceModel.BBRAUNPUMP_326);
		// This must be assigned before setUnit runs, because setUnit reads it.
		this.isMdcDimension = mdcOrigin && deviceType == ParameterType.INRMT;
		this.deviceLimits = def.extra;

		setUnit(def.range); // unit is derived from config dataType
		// This check runs after setUnit, so a null def.extra throws NullPointerException only
		// once the unit is already set.
		Objects.requireNonNull(deviceLimits);
		this.channels = new Measurement[]{
				new Measurement(def),
				new Measurement(def.source, rate),
				new Measurement(def.source, rate)
		};

		this.state = DisplayMode.NORMAL;
		this.alarmPriority = ExceptionData.Severity.NONE;
		this.pendingSettings = new HashSet<>();
		this.dataBuffer = new TrendViewModel(def);
	}

	/**
	 * @return the current value of channel 1
	 */
	public double getRate1() {
		return channels[1].ratio;
	}

	/**
	 * @return the current value of channel 2
	 */
	public double getRate2() {
		return channels[2].ratio;
	}

	/**
	 * @return the current value of channel 0
	 */
	public double getRate0() {
		return channels[0].ratio;
	}

	/**
	 * This method is final, so the constructor call can never reach an override before the
	 * subclass is set up.
	 */
	public final void setUnit(MdcUnit unit) {
		// For duration parameters of the two listed pump models, the unit passed in is ignored.
		if (isMdcDimension) {
			// Duration values of these pumps are always shown in seconds
			MdcUnit unit1 = MdcUnit.MDC_DIM_SECOND;
			this.unitCode = 2176;
			this.unitLabel = "sec";
		} else {
			this.unitCode = unit.code;
			this.unitLabel = unit.label;
		}
	}

	/**
	 * Clears the trend buffer and channel 0 only, so channels 1 and 2 keep their values. The unit
	 * resets to dimensionless unless isMdcDimension is set.
	 */
	public void reset() {
		dataBuffer.stitchedPoints = new DataPoint[0];
		dataBuffer.stitchStart = 0;
		dataBuffer.stitchEnd = 0;

		// The channels field is not final, so it may have been replaced with an empty array.
		if (channels.length > 0) {
			channels[0].total = 0;
			channels[0].count = 0;
			channels[0].ratio = Double.NaN;
			channels[0].text = "--";
		}

		setUnit(MdcUnit.MDC_DIM_DIMLESS);

		this.state = DisplayMode.NORMAL;
		this.alarmPriority = ExceptionData.Severity.NONE;
		this.pendingSettings.clear();
		// Listeners are notified only after every field has been reset.
		notifyPropertyChanged(0);
	}
}
