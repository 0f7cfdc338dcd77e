/*
 * Three scale modes: fixed, autoscale, and autoscale outside range.
 */
package app.chart.scale;

public enum ScaleMode {
   FIXED,
   AUTOSCALE,
   AUTOSCALE_OUTSIDE_RANGE;

   ScaleMode() {
   }
}
