/*
 * Battery conditions paired with device codes: each device code is a single bit, and UNKNOWN holds
 * -1 as the initial value.
 */
package app.event2;

public enum BatteryStatus {
   UNKNOWN(-1),              // 初始值
   CHARGER_DETECTED(0x01),   // 检测到充电器
   CHARGING(0x02),           // 正在充电
   LOW_BATTERY(0x04);        // 低电量告警

   public final int code; // 设备码

   BatteryStatus(int code) {
      this.code = code;
   }
}
