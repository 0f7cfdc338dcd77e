/*
 * Carries a process state and a substate decoded from two integer codes, both set together by the
 * constructor or by setStateSubstateValues. Each enum maps a code back by indexing its constants
 * array, so state codes must lie in 0 to 9 and substate codes in 0 to 31, or
 * ArrayIndexOutOfBoundsException is thrown. The class is marked deprecated.
 */
package com.dalvono.harrier.jni;

@Deprecated
public  class MMXBIStateSubstateEnums{	
	
    /*! MMXBI Process States */
	public static enum MMXBIState {
		/**
		 * State codes equal the constants' positions, and fromInt depends on that, so the order
		 * here must match the codes.
		 */
		MMXBI_STATE_UNAVAILABLE(0),
		MMXBI_STATE_INITIALIZE( 1),
		MMXBI_STATE_CONFIGURE_SUBSYSTEM(2),
		MMXBI_STATE_SYSTEM_RUN(3),
		MMXBI_STATE_SYSTEM_DONE(4),
		MMXBI_STATE_MX_PROG(5),
		MMXBI_STATE_INIT_PASSTHRU_MODE(6),
		MMXBI_STATE_SHUTDOWN_NOTICE(7),
		MMXBI_STATE_SHUTDOWN_WAIT(8),
		MMXBI_STATE_INVALID_SYSTEM_APP(9);

    	private int value;
 		private static MMXBIState[] values = null;

    	private MMXBIState(int value) {
    	      this.value = value;
    	}

     	public int getValue() {
            return this.value;
         }

     	/**
     	 * Looks up by position with no search, so fromInt(3), for example, returns
     	 * MMXBI_STATE_SYSTEM_RUN.
     	 */
     	public static MMXBIState fromInt(int intValue) {
            if (MMXBIState.values == null) {
            	MMXBIState.values = MMXBIState.values();
            }
            
            return MMXBIState.values[intValue];
        }
    };
	
	/**
	 * Substate codes also equal positions, 0 through 31, and MMXBI_NUM_MAX_CONFIG_SUBSTATE is an
	 * ordinary constant that fromInt(31) returns.
	 */
	public static enum MMXBISubstate {
		/* MMXBI Substate values */
		MMXBI_SUBSTATE_UNAVAILABLE                    ( 0),
		MMXBI_SUBSTATE_RESET                         ( 1),
		MMXBI_SUBSTATE_START_BD_INTERFACE             (2),
		MMXBI_SUBSTATE_RESET_WAIT                    ( 3),
		MMXBI_SUBSTATE_CONFIG_WAIT                    (4),
		MMXBI_SUBSTATE_REQ_BAUD                       (5),
		MMXBI_SUBSTATE_WAIT_BAUD_ACK                  (6),
		MMXBI_SUBSTATE_BAUD_WAIT                     ( 7),
		MMXBI_SUBSTATE_CONFIGURE_HOST_PROTREV        ( 8),
		MMXBI_SUBSTATE_WAIT_HOST_PROTREV_ACK         ( 9),
		MMXBI_SUBSTATE_CONFIGURE_DEBUG_MODE           (10),
		MMXBI_SUBSTATE_WAIT_DEBUG_ACK                 (11),
		MMXBI_SUBSTATE_REQ_VERSION                    (12),
		MMXBI_SUBSTATE_WAIT_VERSION				(      13),
		MMXBI_SUBSTATE_REQ_SUBSYSTEM_PARAMS          ( 14),
		MMXBI_SUBSTATE_WAIT_SUBSYSTEM_PARAMS         ( 15),
		MMXBI_SUBSTATE_CONFIGURE_PARAMS              ( 16),
		MMXBI_SUBSTATE_WAIT_PARAMS_ACK               ( 17),
		MMXBI_SUBSTATE_CONFIGURE_WAVE                ( 18),
		MMXBI_SUBSTATE_WAIT_WAVE_ACK                 ( 19),
		MMXBI_SUBSTATE_CONFIGURE_EEG_REF_WAVE        ( 20),
		MMXBI_SUBSTATE_WAIT_EEG_REF_WAVE_ACK         ( 21),
		MMXBI_SUBSTATE_CONFIGURE_EEG_BIPOLAR_WAVE    ( 22),
		MMXBI_SUBSTATE_WAIT_EEG_BIPOLAR_WAVE_ACK     ( 23),
		MMXBI_SUBSTATE_CONFIGURE_SPECTRAL_WAVE       ( 24),
		MMXBI_SUBSTATE_WAIT_SPECTRAL_WAVE_ACK        ( 25),
		MMXBI_SUBSTATE_CONFIGURE_HISPEED_WAVE        ( 26),
		MMXBI_SUBSTATE_WAIT_HISPEED_WAVE_ACK         ( 27),
		MMXBI_SUBSTATE_CONFIGURE_MODE                ( 28),
		MMXBI_SUBSTATE_WAIT_MODE_ACK                 ( 29),
		MMXBI_SUBSTATE_RUN                           ( 30),
		MMXBI_NUM_MAX_CONFIG_SUBSTATE                (31);
    	
		private int value;
 		private static MMXBISubstate[] values = null;

    	private MMXBISubstate(int value) {
    	      this.value = value;
    	}

     	public int getValue() {
            return this.value;
         }

     	/**
     	 * Indexes by position like MMXBIState.fromInt, so fromInt(30) gives MMXBI_SUBSTATE_RUN and
     	 * fromInt(32) throws.
     	 */
     	public static MMXBISubstate fromInt(int intValue) {
            if (MMXBISubstate.values == null) {
            	MMXBISubstate.values = MMXBISubstate.values();
            }
            
            return MMXBISubstate.values[intValue];
         }
     } ;
      
	private MMXBIState mMMXBIState = null;
	private MMXBISubstate mMMXBISubstate = null;
	
	/**
	 * Both codes are decoded immediately, and a code out of range makes construction throw.
	 */
	public MMXBIStateSubstateEnums(int eState, int eSubstate) {
		mMMXBIState = MMXBIState.fromInt(eState);
		mMMXBISubstate = MMXBISubstate.fromInt(eSubstate);
	}
	
	/**
	 * The state is replaced before the substate is decoded, so a valid state code with an
	 * out-of-range substate code leaves the new state paired with the old substate when the
	 * exception propagates.
	 */
	public void setStateSubstateValues(int eState, int eSubstate) {
		mMMXBIState = MMXBIState.fromInt(eState);
		mMMXBISubstate = MMXBISubstate.fromInt(eSubstate);
	}
	
	public MMXBIState getMMXBIState() {
		return mMMXBIState;
	}

	public MMXBISubstate getMMXBISubstate() {
		return mMMXBISubstate;
	}
}
