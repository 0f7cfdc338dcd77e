/*
 * Wraps an integer process-state code in an MMXBIState constant, set by the constructor or
 * replaced through setStateValue, and exposes it through the getter. The int constants supply the
 * code for each enum constant. fromInt maps a code back by indexing the constants array, so a code
 * is valid only when it equals its constant's position. The constructor and the setter both go
 * through fromInt and share its range limit.
 */
package com.dalvono.harrier.jni;

public class MMXBIStateEnums {
	
	/*! MMXBI process state values */
    private static final int _MMXBI_STATE_UNKNOWN           = 0;
    private static final int _MMXBI_STATE_RESET             = 1;
    private static final int _MMXBI_STATE_START_BD_INTERFACE = 2;
    private static final int _MMXBI_STATE_RESET_WAIT       = 3;
    private static final int _MMXBI_STATE_CONFIG_WAIT       = 4;
    private static final int _MMXBI_STATE_REQ_BOARD_INFO    = 5;
    private static final int _MMXBI_STATE_WAIT_BOARD_INFO   = 6;
    private static final int _MMXBI_STATE_REQ_BAUD          = 7;
    private static final int _MMXBI_STATE_WAIT_BAUD_ACK     = 8;
    private static final int _MMXBI_STATE_BAUD_WAIT        = 9;
    private static final int _MMXBI_STATE_CONFIGURE_MODE    = 10;
    private static final int _MMXBI_STATE_WAIT_MODE_ACK     = 11;
    private static final int _MMXBI_STATE_RUN               = 12;
    private static final int _MMXBI_STATE_DONE              = 13;
    private static final int _MMXBI_STATE_SHUTDOWN_NOTICE   = 14;
    private static final int _MMXBI_STATE_SHUTDOWN_WAIT     = 15;
    private static final int _MMXBI_STATE_MX_PROG           = 16;
    private static final int _MMXBI_STATE_INVALID_SYSTEM_APP = 17;
    
    /*! MMXBI Process States */
  	public static enum MMXBIState {
  		/**
  		 * Constants are listed in code order, 0 through 17; fromInt relies on each code equalling
  		 * the constant's ordinal, so inserting or reordering constants here changes which state a
  		 * code maps to.
  		 */
  		MMXBI_STATE_UNKNOWN(_MMXBI_STATE_UNKNOWN),
  		MMXBI_STATE_RESET(_MMXBI_STATE_RESET),
  		MMXBI_STATE_START_BD_INTERFACE(_MMXBI_STATE_START_BD_INTERFACE),
  		MMXBI_STATE_RESET_WAIT(_MMXBI_STATE_RESET_WAIT),
  		MMXBI_STATE_CONFIG_WAIT(_MMXBI_STATE_CONFIG_WAIT),
  		MMXBI_STATE_REQ_BOARD_INFO(_MMXBI_STATE_REQ_BOARD_INFO),
  		MMXBI_STATE_WAIT_BOARD_INFO(_MMXBI_STATE_WAIT_BOARD_INFO),
  		MMXBI_STATE_REQ_BAUD(_MMXBI_STATE_REQ_BAUD),
  		MMXBI_STATE_WAIT_BAUD_ACK(_MMXBI_STATE_WAIT_BAUD_ACK),
  		MMXBI_STATE_BAUD_WAIT(_MMXBI_STATE_BAUD_WAIT),
  		MMXBI_STATE_CONFIGURE_MODE(_MMXBI_STATE_CONFIGURE_MODE),
  		MMXBI_STATE_WAIT_MODE_ACK(_MMXBI_STATE_WAIT_MODE_ACK),
  		MMXBI_STATE_RUN(_MMXBI_STATE_RUN),
  		MMXBI_STATE_DONE(_MMXBI_STATE_DONE),
  		MMXBI_STATE_SHUTDOWN_NOTICE(_MMXBI_STATE_SHUTDOWN_NOTICE),
  		MMXBI_STATE_SHUTDOWN_WAIT(_MMXBI_STATE_SHUTDOWN_WAIT),
  		MMXBI_STATE_MX_PROG(_MMXBI_STATE_MX_PROG),
  		MMXBI_STATE_INVALID_SYSTEM_APP(_MMXBI_STATE_INVALID_SYSTEM_APP);

    	private int value;
 		private static MMXBIState[] values = null;

    	private MMXBIState(int value) {
    	      this.value = value;
    	}

     	public int getValue() {
            return this.value;
         }

     	/**
     	 * Uses the code as an array index rather than searching, so fromInt(12) gives
     	 * MMXBI_STATE_RUN; a code below 0 or above 17 throws ArrayIndexOutOfBoundsException.
     	 */
     	public static MMXBIState fromInt(int intValue) {
            if (MMXBIState.values == null) {
            	MMXBIState.values = MMXBIState.values();
            }
            
            return MMXBIState.values[intValue];
         }
     }
	
	private MMXBIStateEnums.MMXBIState mMMXBIState = null;
	
	public MMXBIStateEnums(int eState) {
		mMMXBIState = MMXBIState.fromInt(eState);
	}
	
	/**
	 * If the code is out of range, the exception leaves the previous state in place.
	 */
	public void setStateValue(int eState) {
		mMMXBIState = MMXBIState.fromInt(eState);
	}
	
	public MMXBIState getMMXBIState() {
		return mMMXBIState;
	}
 }
