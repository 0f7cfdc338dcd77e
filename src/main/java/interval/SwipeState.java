/*
 * Swipe states LEFTOPEN, RIGHTOPEN and CLOSE, carrying no data.
 */
package interval;

public enum SwipeState {
  LEFTOPEN,
  RIGHTOPEN,
  CLOSE
}
