/*
 * Turns an integer encoding code into an MMXBIDataEncoding constant once, at construction, and
 * returns it through the getter. Codes run from -1 to 18 without gaps, and any code outside that
 * range maps to MMXBI_DATA_UNKNOWN rather than failing.
 */
package com.dalvono.harrier.jni;

public class MMXBIDataEncodingEnums {
	public static enum MMXBIDataEncoding {
		MMXBI_DATA_UNKNOWN(-1),
		MMXBI_DATA_UINT8( 0),
		MMXBI_DATA_INT16(1),
		MMXBI_DATA_INT16_10(2),
		MMXBI_DATA_INT16_100(3),
		MMXBI_DATA_INT16_1000(4),
		MMXBI_DATA_INT16_10000(5),
		MMXBI_DATA_UINT16(6),
		MMXBI_DATA_UINT16_10(7),
		MMXBI_DATA_UINT16_100(8),
		MMXBI_DATA_UINT16_1000(9),
		MMXBI_DATA_UINT16_10000(10),
		MMXBI_DATA_INT32(11),
		MMXBI_DATA_INT32_1000(12),
		MMXBI_DATA_UINT32(13),
		MMXBI_DATA_WAVE16(14),
		MMXBI_DATA_SIQ(15),
		MMXBI_DATA_SIQ_AV(16),
		MMXBI_DATA_UINT8_PACKED(17),
		MMXBI_DATA_FLOAT32(18);

    	private int value;
 		private static MMXBIDataEncoding[] values = null;

    	private MMXBIDataEncoding(int value) {
    	      this.value = value;
    	}

     	public int getValue() {
            return this.value;
         }

     	/**
     	 * Scans the cached constants for a matching code, so fromInt(8) gives
     	 * MMXBI_DATA_UINT16_100 and fromInt(99) keeps the MMXBI_DATA_UNKNOWN default; -1 matches
     	 * MMXBI_DATA_UNKNOWN itself.
     	 */
     	public static MMXBIDataEncoding fromInt(int intValue) {
     		MMXBIDataEncoding retVal = MMXBI_DATA_UNKNOWN;
     		
            // values() builds a new array on each call, so it is fetched once and reused.
            if (MMXBIDataEncoding.values == null) {
            	MMXBIDataEncoding.values = MMXBIDataEncoding.values();
            }
            
            for (MMXBIDataEncoding eId : MMXBIDataEncoding.values) {
   			   if (eId.getValue() == intValue) {
   	               retVal = eId;
   	               break;
   	            }
   	         }
   	      
            return retVal;
         }
	}
	
	private MMXBIDataEncoding mMMXBIEncoding = null;
	
	public MMXBIDataEncodingEnums(int eEcoding) {
		mMMXBIEncoding = MMXBIDataEncoding.fromInt(eEcoding);
	}
	
	public MMXBIDataEncoding getMMXBIDataEncoding() {
		return mMMXBIEncoding;
	}
}
