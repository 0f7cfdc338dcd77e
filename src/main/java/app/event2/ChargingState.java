/*
 * Charging states with numeric codes: -1 is the initial value, 0 means not charging and 1 means
 * charging.
 */
package app.event2;

public enum ChargingState {
   UNKNOWN(-1),            // 初始值
   NOT_CHARGING(0),        // 未充电
   CHARGING(1);            // 充电中

   public final int code;

   ChargingState(int code) {
      this.code = code;
   }
}
