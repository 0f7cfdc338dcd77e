/*
 * Lists device variants and maps a product type with its raw variant byte to one of them.
 */
package ble;

public enum DeviceVariant {
  CONSUMER, RX, MANUFACTURING_MODE,

  AIR_SPO2_P01, AIR_SPO2_P02, AIR_SPO2_P03, AIR_SPO2_P04, AIR_SPO2_P05,

  HUB_SAFETY_NET_PPG, HUB_IAP_PPG, HOME_HUB,

  CENTROID, RADIUS_T, RADIUS_T_R,

  STK_JUST_WORKS, STK_PASSKEY,

  // Fallback for unknown product types and variants
  OTHER;

  /**
   * The byte is read only within the type's own table, so one value means different things per
   * type: 0x01 gives AIR_SPO2_P01 under AIR_SPO2 but RX under TALON. Types without a table
   * (RAD_GC, ISPO2, OTHER) and unlisted bytes give OTHER. A null productType throws
   * NullPointerException.
   */
  public static DeviceVariant fromProductType(ProductType productType, byte productVariant) {
    DeviceVariant deviceVariant;
    switch (productType) {
      case AIR_SPO2 -> {
        // This table has no 0x00 case, so 0x00 gives OTHER here.
        switch (productVariant) {
          case 0x01 -> deviceVariant = AIR_SPO2_P01;
          case 0x02 -> deviceVariant = AIR_SPO2_P02;
          case 0x03 -> deviceVariant = AIR_SPO2_P03;
          case 0x04 -> deviceVariant = AIR_SPO2_P04;
          case 0x05 -> deviceVariant = AIR_SPO2_P05;
          default -> deviceVariant = OTHER;
        }
      }
      case SQUARE_TAILED_KITE -> deviceVariant = switch (productVariant) {
        case 0x00 -> STK_JUST_WORKS;
        case 0x01 -> STK_PASSKEY;
        default -> OTHER;
      };
      case FIRECROWN_CENTROID_RADIUST -> deviceVariant = switch (productVariant) {
        case 0x00 -> CENTROID;
        case 0x01 -> RADIUS_T;
        case 0x02 -> RADIUS_T_R;
        default -> OTHER;
      };
      case HUB -> deviceVariant = switch (productVariant) {
        case 0x00 -> HUB_SAFETY_NET_PPG;
        case 0x01 -> HUB_IAP_PPG;
        case 0x02 -> HOME_HUB;
        default -> OTHER;
      };
      case TALON -> deviceVariant = switch (productVariant) {
        case 0x00 -> CONSUMER;
        case 0x01 -> RX;
        // The cast is needed because 0xff as an int is 255, out of byte range, while a received
        // 0xff byte holds -1.
        case (byte) 0xff -> MANUFACTURING_MODE;
        default -> OTHER;
      };
      default -> deviceVariant = OTHER;
    }
    return deviceVariant;
  }
}
