/*
 * Lists seven channel-count options without codes; ordinals run 0 to 6.
 */
package device.protocol2;

public enum ChannelCount {
   TWO_TO_FOUR,
   FOUR_TO_SIX,
   EIGHT,
   TEN,
   TWELVE,
   FOURTEEN,
   SIXTEEN
}
