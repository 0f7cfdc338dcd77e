package device.ble;

import java.util.EnumSet;
import java.util.Set;

import data.ExceptionID;
import protocol.BatteryStatus;
import kotlin.jvm.internal.Intrinsics;

public final class AlertSets {
    public static final Set<BatteryStatus> BATTERY_ALERT_STATUSES;
    public static final Set<ExceptionID> ALARM_EXCEPTION_IDS;

    static {
        // MODULE_ERROR appears here but has no bit in StreamingConfig's alert maps. LOW_BATTERY,
        // which does have a bit, is left out.
        EnumSet<ExceptionID> alarmIds = EnumSet.of(ExceptionID.NO_SENSOR_CONNECTED, ExceptionID.SENSOR_OFF_PATIENT, ExceptionID.PULSE_SEARCH, ExceptionID.INTERFERENCE_DETECTED, ExceptionID.INCOMPATIBLE_SENSOR, ExceptionID.SENSOR_LIFE_EXPIRED, ExceptionID.MODULE_ERROR, ExceptionID.SENSOR_LIFE_NEAR_EXPIRATION);
        Intrinsics.checkNotNullExpressionValue(alarmIds, "of(\n        ExceptionID.\u2026OR_LIFE_NEAR_EXPIRATION\n)");
        ALARM_EXCEPTION_IDS = alarmIds;
        // Only these four battery statuses count as alerts; any other status does not.
        EnumSet<BatteryStatus> batteryStatuses = EnumSet.of(BatteryStatus.BATTERY_LOW_WARNING, BatteryStatus.BATTERY_SUFFOCATION_WARNING, BatteryStatus.SUFFOCATED_BATTERY, BatteryStatus.DEPLETED_BATTERY);
        Intrinsics.checkNotNullExpressionValue(batteryStatuses, "of(\n        BatteryStatu\u2026Status.DEPLETED_BATTERY\n)");
        BATTERY_ALERT_STATUSES = batteryStatuses;
        EnumSet<ExceptionID> lowQualityIds = EnumSet.of(ExceptionID.LOW_CONFIDENCE, ExceptionID.LOW_SIGNAL_IQ);
        Intrinsics.checkNotNullExpressionValue(lowQualityIds, "<clinit>");
    }
}
