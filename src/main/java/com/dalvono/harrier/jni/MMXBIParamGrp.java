package com.dalvono.harrier.jni;

public class MMXBIParamGrp {
    /**
     * Values are wire codes, not positions. They skip numbers, for example from 0x021006 to
     * 0x021009, so lookup must search rather than index. Adding a group needs only a new constant.
     */
    public static enum MMXBIParamGrpEnums {
    	MMXBI_PARAM_GRP_NONE ( 0x000000),                //!< Invalid parameter group
    	MMXBI_PARAM_GRP_FUNC_SPO2 (  0x021000),         //!< SpO2-related functional parameters
    	MMXBI_PARAM_GRP_PR ( 0x021001),                 //!< Pulse rate-related parameters
    	MMXBI_PARAM_GRP_PI ( 0x021002),                 //!< Perfusion index-related parameters
    	MMXBI_PARAM_GRP_PVI ( 0x021003),                //!< PVI-related parameters
    	MMXBI_PARAM_GRP_RRP ( 0x021004),                //!< RRp-related parameters
    	MMXBI_PARAM_GRP_PREC_MODE ( 0x021005),          //!< Precision mode parameter
    	MMXBI_PARAM_GRP_SIG_DIGITS ( 0x021006),         //!< Significant digits parameter
    	MMXBI_PARAM_GRP_SYS_EXC ( 0x021009),            //!< Exception parameters
    	MMXBI_PARAM_GRP_BOARD_FAIL ( 0x02100A),         //!< Board failure parameters
    	MMXBI_PARAM_GRP_SENSOR ( 0x02100B),             //!< Sensor related parameters
    	MMXBI_PARAM_GRP_VERSION (  0x02100C),           //!< Version related parameters
    	MMXBI_PARAM_GRP_INT_HARBI_WAVEFORM ( 0x10020000);  //!< Internal waveform parameter
    	
    	private int value;
 		private static MMXBIParamGrpEnums[] values = null;

    	private MMXBIParamGrpEnums(int value) {
    	      this.value = value;
    	}

     	public int getValue() {
            return this.value;
         }

     	/**
     	 * Returns MMXBI_PARAM_GRP_NONE for any unlisted code, including 0.
     	 */
     	public static MMXBIParamGrpEnums fromInt(int intValue) {
     		MMXBIParamGrpEnums retVal = MMXBI_PARAM_GRP_NONE;
     		
            // Cached because values() returns a new array copy on each call.
            if (MMXBIParamGrpEnums.values == null) {
            	MMXBIParamGrpEnums.values = MMXBIParamGrpEnums.values();
            }
            
            for (MMXBIParamGrpEnums eId : MMXBIParamGrpEnums.values) {
   			   if (eId.getValue() == intValue) {
   	               retVal = eId;
   	               break;
   	            }
   	         }
   	      
            return retVal;
         }
    }
}
