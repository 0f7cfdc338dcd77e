/*
 * A snapshot of device status (step count, charging state, battery percentage and battery status)
 * sent as a DEVICE_STATUS message. Equality covers all four fields, so two reports with the same
 * readings compare equal.
 */
package app.event2;

import java.util.Objects;

import messages.BaseMessage;
import messages.Message2.MessageType;

public class DeviceStatusEvent extends BaseMessage
{
	public final int			stepCount;//计步 个
	public final ChargingState	batteryState;//充电状态
	public final int			batteryPercentage;//电量 %
	public final BatteryStatus	batteryStatus;//电池状态


	public DeviceStatusEvent(final int stepCount, final ChargingState batteryState,
							 final int batteryPercentage, BatteryStatus stkBatteryStatus)
	{
		super(MessageType.DEVICE_STATUS);
		this.stepCount = stepCount;
		this.batteryState = batteryState;
		this.batteryPercentage = batteryPercentage;
		this.batteryStatus = stkBatteryStatus;
	}


	/**
	 * The instanceof check also accepts subclasses. The enum fields compare by identity, which is
	 * exact because each enum constant exists only once.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof DeviceStatusEvent)) return false;
		DeviceStatusEvent that = (DeviceStatusEvent) o;
		return stepCount == that.stepCount &&
				batteryPercentage == that.batteryPercentage && batteryState == that.batteryState && batteryStatus == that.batteryStatus;
	}


	/**
	 * Hashes the same four fields that equals compares, so events that are equal always produce
	 * the same hash.
	 */
	@Override
	public int hashCode()
	{
		return Objects.hash(stepCount, batteryState, batteryPercentage, batteryStatus);
	}


	@Override
	public String toString()
	{
		return "DeviceStatusEvent{" +
				"stepCount=" + stepCount +
				", stkBatteryState=" + batteryState +
				", batteryPercentage=" + batteryPercentage +
				", stkBatteryStatus=" + batteryStatus +
				'}';
	}
}
