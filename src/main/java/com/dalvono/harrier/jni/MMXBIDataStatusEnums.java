/*
 * Turns an integer data-status code into an MMXBIDataStatus constant at construction and returns
 * it through the getter. Codes 0 to 2 map directly, and fromInt supplies the fallback for anything
 * else, so construction never throws on a bad code.
 */
package com.dalvono.harrier.jni;

public  class MMXBIDataStatusEnums{	
	
	public static enum MMXBIDataStatus {
		MMXBI_DATA_AVAILABLE (0),
		MMXBI_DATA_NOT_SUPPORTED (1),
		MMXBI_DATA_NOT_AVAILABLE (2);

    	private int value;
 		private static MMXBIDataStatus[] values = null;

    	private MMXBIDataStatus(int value) {
    	      this.value = value;
    	}

     	public int getValue() {
            return this.value;
         }

     	/**
     	 * Searches by code. A code with no match falls back to MMXBI_DATA_NOT_AVAILABLE, so an
     	 * unexpected code reads as data not available.
     	 */
     	public static MMXBIDataStatus fromInt(int intValue) {
     		MMXBIDataStatus retVal = MMXBI_DATA_NOT_AVAILABLE;
     		
            // The constants array is built on the first lookup and reused after that.
            if (MMXBIDataStatus.values == null) {
            	MMXBIDataStatus.values = MMXBIDataStatus.values();
            }
            
            for (MMXBIDataStatus eId : MMXBIDataStatus.values) {
   			   if (eId.getValue() == intValue) {
   	               retVal = eId;
   	               break;
   	            }
   	         }
   	      
            return retVal;
         }
	}
	
	/**
	 * Stays null only until the constructor assigns it; there is no setter, so the status is fixed
	 * for each instance.
	 */
	private MMXBIDataStatus mMMXBIDataStatus = null;
	
	public MMXBIDataStatusEnums(int eStatus) {
		mMMXBIDataStatus = MMXBIDataStatus.fromInt(eStatus);
	}
	
	public MMXBIDataStatus getMMXBIDataStatus() {
		return mMMXBIDataStatus;
	}
}
