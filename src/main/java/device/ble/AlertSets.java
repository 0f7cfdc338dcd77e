/*
 * Builds two fixed enum sets when the class loads: the exception ids treated as alarms and the
 * battery statuses treated as battery alerts. Both are mutable EnumSets shared through public
 * static fields, so a change made through any reference is seen by every caller that checks
 * membership.
 */
package device.ble;

import java.util.EnumSet;
import java.util.Set;

import app.data.ExceptionId;
import device.protocol2.BatteryStatus;
import kotlin.jvm.internal.Intrinsics;

public final class AlertSets {
    public static final Set<BatteryStatus> BATTERY_ALERT_STATUSES;
    public static final Set<ExceptionId> ALARM_EXCEPTION_IDS;

    static {
        // EnumSet iterates in enum declaration order, not in the order listed here, and a repeated
        // constant would collapse into one member.
        EnumSet<ExceptionId> alarmIds = EnumSet.of(ExceptionId.NO_SENSOR_CONNECTED, ExceptionId.SENSOR_OFF_PATIENT, ExceptionId.PULSE_SEARCH, ExceptionId.INTERFERENCE_DETECTED, ExceptionId.INCOMPATIBLE_SENSOR, ExceptionId.SENSOR_LIFE_EXPIRED, ExceptionId.MODULE_ERROR, ExceptionId.SENSOR_LIFE_NEAR_EXPIRATION);
        // The null check can only throw on a null value, and EnumSet.of never returns null; the
        // second argument is only the error text.
        Intrinsics.checkNotNullExpressionValue(alarmIds, "of(\n        ExceptionId.\u2026OR_LIFE_NEAR_EXPIRATION\n)");
        ALARM_EXCEPTION_IDS = alarmIds;
        EnumSet<BatteryStatus> batteryStatuses = EnumSet.of(BatteryStatus.BATTERY_LOW_WARNING, BatteryStatus.BATTERY_SUFFOCATION_WARNING, BatteryStatus.SUFFOCATED_BATTERY, BatteryStatus.DEPLETED_BATTERY);
        Intrinsics.checkNotNullExpressionValue(batteryStatuses, "of(\n        BatteryStatu\u2026Status.DEPLETED_BATTERY\n)");
        BATTERY_ALERT_STATUSES = batteryStatuses;
        EnumSet<ExceptionId> lowQualityIds = EnumSet.of(ExceptionId.LOW_CONFIDENCE, ExceptionId.LOW_SIGNAL_IQ);
        Intrinsics.checkNotNullExpressionValue(lowQualityIds, "<clinit>");
    }
}
