/*
 * Two scale directions, increasing and decreasing.
 */
package app.chart.scale;

public enum ScaleDirection {
   INCREASING_SCALE,
   DECREASING_SCALE;

   static {
      values();
   }

   ScaleDirection() {
   }
}
