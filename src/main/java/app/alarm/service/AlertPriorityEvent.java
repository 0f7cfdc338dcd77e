/*
 * Immutable record of one parameter's alarm, holding its audible status, violation state and
 * severity; AlarmService stores these as the values of activeAlarms. equals compares the three
 * fields by identity, which suits enum constants, and hashCode combines their hashes with a 31
 * multiplier.
 */
package app.alarm.service;

import app.chart.scale.AlarmVolume;
import app.exception.ExceptionData;

import data.ViolationState;

public final class AlertPriorityEvent {
	public final AlarmVolume audibleAlarmStatus;
	public final ViolationState alertValue;
	public final ExceptionData.Severity priority;

	public AlertPriorityEvent(AlarmVolume audibleAlarmStatus, ViolationState alertValue, ExceptionData.Severity priority) {
		this.audibleAlarmStatus = audibleAlarmStatus;
		this.alertValue = alertValue;
		this.priority = priority;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof AlertPriorityEvent)) return false;

		AlertPriorityEvent that = (AlertPriorityEvent) other;

		if (audibleAlarmStatus != that.audibleAlarmStatus) return false;
		if (alertValue != that.alertValue) return false;
		return priority == that.priority;
	}

	@Override
	public int hashCode() {
		// Every field must be non-null, because a null one throws NullPointerException here.
		int result = audibleAlarmStatus.hashCode();
		result = 31 * result + alertValue.hashCode();
		result = 31 * result + priority.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return "AlertPriorityEvent(audibleAlarmStatus=" + audibleAlarmStatus + ", " +
				"alertValue=" + alertValue + ", priority=" + priority + ')';
	}
}
