/*
 * Wraps an integer status code in an MMXBIStatus constant, set at construction or replaced with
 * setMMXBIStatus, and returns it through the getter. The private int constants give each enum
 * constant its code. fromInt reverses the mapping by array index, so the valid codes are exactly 0
 * to 19 and each must equal its constant's position.
 */
package com.dalvono.harrier.jni;

public class MMXBIStatusEnums {
	
    /*! MMXBI Status values */
    private static final int _MMXBI_STATUS_UNKNOWN            = 0;
    private static final int _MMXBI_STATUS_NOT_AVAILABLE      = 1;
    private static final int _MMXBI_STATUS_NORMAL             = 2;
    private static final int _MMXBI_STATUS_BOARD_FAILURE      = 3;
    private static final int _MMXBI_STATUS_BOARD_SHUTDOWN     = 4;
    private static final int _MMXBI_STATUS_PROG_BOARD         = 5;
    private static final int _MMXBI_STATUS_PROG_BOARD_ERROR   = 6;
    private static final int _MMXBI_STATUS_PROG_BOARD_COMPLETE= 7;
    private static final int _MMXBI_STATUS_PASSTHRU           = 8;
    private static final int _MMXBI_STATUS_BAD_PACKET         = 9;
    private static final int _MMXBI_STATUS_INVALID_CMD        = 10;
    private static final int _MMXBI_STATUS_BANDWIDTH_PROBLEM  = 11;
    private static final int _MMXBI_STATUS_INVALID_SYSTEM_APP = 12;
    private static final int _MMXBI_STATUS_BOARD_LOCKED       = 13;
    private static final int _MMXBI_STATUS_UNKNOWN_NAK        = 14;
    private static final int _MMXBI_STATUS_INVALID_CFG        = 15;
    private static final int _MMXBI_STATUS_PARAM_TIMEOUT      = 16;
    private static final int _MMXBI_STATUS_RESP_TIMEOUT       = 17;
    private static final int _MMXBI_STATUS_SET_BAUD_RATE_ERROR= 18;
    private static final int _MMXBI_STATUS_SUBSYSTEM_DONE     = 19;
	
	/**
	 * Constants appear in code order, 0 through 19, matching their positions; adding or moving one
	 * without keeping that order would make fromInt return the wrong status.
	 */
	public static enum MMXBIStatus {
		MMXBI_STATUS_UNKNOWN(_MMXBI_STATUS_UNKNOWN),
		MMXBI_STATUS_NOT_AVAILABLE(_MMXBI_STATUS_NOT_AVAILABLE),
		MMXBI_STATUS_NORMAL(_MMXBI_STATUS_NORMAL),
		MMXBI_STATUS_BOARD_FAILURE(_MMXBI_STATUS_BOARD_FAILURE),
		MMXBI_STATUS_BOARD_SHUTDOWN(_MMXBI_STATUS_BOARD_SHUTDOWN),
		MMXBI_STATUS_PROG_BOARD(_MMXBI_STATUS_PROG_BOARD),
		MMXBI_STATUS_PROG_BOARD_ERROR(_MMXBI_STATUS_PROG_BOARD_ERROR),
		MMXBI_STATUS_PROG_BOARD_COMPLETE(_MMXBI_STATUS_PROG_BOARD_COMPLETE),
		MMXBI_STATUS_PASSTHRU(_MMXBI_STATUS_PASSTHRU),
		MMXBI_STATUS_BAD_PACKET(_MMXBI_STATUS_BAD_PACKET),
		MMXBI_STATUS_INVALID_CMD(_MMXBI_STATUS_INVALID_CMD),
		MMXBI_STATUS_BANDWIDTH_PROBLEM(_MMXBI_STATUS_BANDWIDTH_PROBLEM),
		MMXBI_STATUS_INVALID_SYSTEM_APP(_MMXBI_STATUS_INVALID_SYSTEM_APP),
		MMXBI_STATUS_BOARD_LOCKED(_MMXBI_STATUS_BOARD_LOCKED),
		MMXBI_STATUS_UNKNOWN_NAK(_MMXBI_STATUS_UNKNOWN_NAK),
		MMXBI_STATUS_INVALID_CFG(_MMXBI_STATUS_INVALID_CFG),
		MMXBI_STATUS_PARAM_TIMEOUT(_MMXBI_STATUS_PARAM_TIMEOUT),
		MMXBI_STATUS_RESP_TIMEOUT(_MMXBI_STATUS_RESP_TIMEOUT),
		MMXBI_STATUS_SET_BAUD_RATE_ERROR(_MMXBI_STATUS_SET_BAUD_RATE_ERROR),
		MMXBI_STATUS_SUBSYSTEM_DONE(_MMXBI_STATUS_SUBSYSTEM_DONE);
	
		private int value;
		private static MMXBIStatus[] values = null;
	
		private MMXBIStatus(int value) {
	    	this.value = value;
		}
	
		public int getValue() {
			return this.value;
		}
	
		/**
		 * Looks up by position instead of scanning, so fromInt(2) returns MMXBI_STATUS_NORMAL,
		 * while fromInt(20) or any negative code throws ArrayIndexOutOfBoundsException; the
		 * constants array is built on the first call and reused.
		 */
		public static MMXBIStatus fromInt(int intValue) {
			if (MMXBIStatus.values == null) {
	          	MMXBIStatus.values = MMXBIStatus.values();
	        }
	         
	       	return MMXBIStatus.values[intValue];
		}
    }
	
	/**
	 * Assigned by the constructor, so a constructed instance never holds null.
	 */
	private MMXBIStatus mMMXBIStatus = null;
	
	public MMXBIStatusEnums(int eStatus) {
		mMMXBIStatus = MMXBIStatus.fromInt(eStatus);
	}
	
	/**
	 * Goes through the same lookup, so an out-of-range code throws and the stored status keeps its
	 * previous value.
	 */
	public void setMMXBIStatus(int eStatus) {
		mMMXBIStatus = MMXBIStatus.fromInt(eStatus);
	}
	
	public MMXBIStatus getMMXBIStatus() {
		return mMMXBIStatus;
		
	}
}
