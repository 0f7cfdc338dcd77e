/*
 * Holds fixed Bluetooth identifiers: integer manufacturer IDs, advertised device-name strings, and
 * UUIDs parsed once when the class loads.
 */
package com.dalvono.swallow.core.models.communication;

import java.util.UUID;

public final class ModuleIDKt {
   private static final int ASCENSIA_BLUETOOTH_SIG_MANUFACTURER_ID = 359;
   private static final int DALVONO_BLUETOOTH_SIG_MANUFACTURER_ID = 579;
   private static final String AIR_SPO2_PO3_AD_DEVICE_NAME = "SafetyNetPPG";
   private static final String HUB_SAFETY_NET_PPG_AD_DEVICE_NAME = "SafetyNetPPGHub";
   /**
    * Only this name is public; the other names and both IDs are private to this class.
    */
   public static final String STK_DEVICE_NAME = "STK";
   private static final String OMRON_BP_SCAN_DEVICE_NAME = "Omron HEM-9200T";
   private static final String OMRON_WEIGHT_SCAN_DEVICE_NAME = "Omron HN-290T";
   private static final String RADIUST_SCAN_DEVICE_NAME = "RadiusT";
   private static final String RADIUSTR_SCAN_DEVICE_NAME = "RadiusTR";
   private static final String TAIDOC_THERMOMETER_DEVICE_NAME = "PRO-TF300B";
   private static final String KINSA_THERMOMETER_DEVICE_NAME = "KINSA";
   /**
    * UUID.fromString runs in the static initializer, so a malformed string here would make loading
    * this class fail.
    */
   final static UUID CENTROID_UPDATE_NOTIFICATION_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
   /**
    * The next three UUIDs differ only in their first group and are package-private for use within
    * this package.
    */
   final static UUID CENTROID_SERVICE_UUID = UUID.fromString("5c0e1000-8b06-43fb-9e21-e4261db7d0b2");
   final static UUID CENTROID_OUTGOING_UUID = UUID.fromString("5c0e1002-8b06-43fb-9e21-e4261db7d0b2");
   final static UUID CENTROID_INCOMING_UUID = UUID.fromString("5c0e1001-8b06-43fb-9e21-e4261db7d0b2");
}
