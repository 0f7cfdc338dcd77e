/*
 * Holds the wire constants for a board link, plus two static helpers that turn one byte into text.
 * byteToHexString gives two upper-case hex digits and byteToBinaryString gives eight binary
 * digits, highest bit first. MessagesToMSBoard collects outbound frame markers, command codes and
 * the bit fields packed into DWC and AWC configuration bytes. MessagesFromMSBoard collects inbound
 * frame markers, the sequence numbers 0 to 62 that SensorDataSet.setData switches on, and the
 * masks it tests its exception words against. The helpers keep no state between calls.
 */
package com.dalvono.merlin.library.sensor;

public class ProtocolConst {

	/**
	 * Lookup table indexed by a nibble value from 0 to 15; index 10 maps to 'A', so hex output is
	 * upper case.
	 */
	private static char[] UPPER_CASE_DIGITS = { '0', '1', '2', '3', '4', '5',
		            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	    
    /**
     * Splits the byte into its high and low nibble and looks each one up in the table, so
     * (byte)0xA7 yields "A7" and 0x05 yields "05", always two characters.
     */
    public static String byteToHexString(byte b)
    {
		char buf[] = new char[2];

		// The shift sign-extends a negative byte, so the 0x0f mask is needed to keep the index
		// within 0..15; for (byte)0xA7, b >> 4 is -6, and -6 & 0x0f is 10, which gives 'A'.
		buf[0] = UPPER_CASE_DIGITS[(b >> 4) & 0x0f];
		buf[1] = UPPER_CASE_DIGITS[b & 0x0f];

		return new String(buf, 0, 2);
    }

    /**
     * Writes bit i of the byte into position 7 - i, so the highest bit comes first: 0x05 yields
     * "00000101" and (byte)0x80 yields "10000000".
     */
    public static String byteToBinaryString(byte b)
    {
		char buf[] = new char[8];

		// Only bits 0 to 7 are tested, so the sign extension of a negative byte into the higher
		// int bits never shows up in the result.
		for(int i=0; i<8; i++)
			buf[7-i] = ((1<<i) & b) == (1<<i) ? '1' : '0';

		return new String(buf, 0, 8);
    }

    /**
     * Values written into outbound frames; the configuration groups each come with a MASK that
     * isolates their field, so fields can be combined with | and read back with &.
     */
    public static class MessagesToMSBoard
    {
        /**
         * Numerically these equal the inbound SOM_N and EOM_N values, 2 and 3.
         */
        public static final byte SOM			= 0x02;
        public static final byte EOM			= 0x03;
        
        /**
         * DS values occupy bits 0 and 1 of a DWC byte and are isolated with DWC_DS_MASK.
         */
        public static final byte DWC_DS_8BIT	= 0x00;
        public static final byte DWC_DS_16BIT	= 0x01;
        public static final byte DWC_DS_32BIT	= 0x02;
        public static final byte DWC_DS_MASK	= 0x03;
        
        /**
         * SCL values sit in bits 2 and 3; combined with the other fields, DWC_DS_16BIT |
         * DWC_SCL_BP | DWC_SRC_RAW_IR gives 0x15.
         */
        public static final byte DWC_SCL_NONE	= 0x00;
        public static final byte DWC_SCL_BP		= 0x04;
        public static final byte DWC_SCL_CONT_AS= 0x08;
        public static final byte DWC_SCL_CLP_AS	= 0x0C;
        public static final byte DWC_SCL_MASK	= 0x0C;

		/**
		 * The cast is required because 0xF0 is 240, above the byte maximum of 127; as a byte it
		 * holds -16 and still masks bits 4 to 7, where the SRC values below live.
		 */
		public static final byte DWC_SRC_MASK	= (byte)0xF0;

		public static final byte DWC_SRC_OFF	= 0x00;
		public static final byte DWC_SRC_RAW_IR	= 0x10;
		public static final byte DWC_SRC_RAW_RD	= 0x20;
		public static final byte DWC_SRC_BEEP	= 0x30;
		public static final byte DWC_SRC_SIG_IQ	= 0x40;
		public static final byte DWC_SRC_SIG_IQ_ST	= 0x50;
		public static final byte DWC_SRC_BEEP_ST	= 0x60;

		/**
		 * AWC bytes use the same layout as DWC bytes: enable in bits 0 and 1, SCL in bits 2 and 3,
		 * and SRC in bits 4 to 7, with the same numbers as the matching DWC entries.
		 */
		public static final byte AWC_ENB_OFF	= 0x00;
		public static final byte AWC_ENB_ON		= 0x01;
		public static final byte AWC_ENB_MASK	= 0x03;
        
        public static final byte AWC_SCL_CONT_AS= 0x08;
        public static final byte AWC_SCL_NONE	= 0x00;

        public static final byte AWC_SCL_MASK	= 0x0C;
        
		public static final byte AWC_SRC_MASK	= (byte)0xF0;
		public static final byte AWC_SRC_NONE	= 0x00;
		public static final byte AWC_SRC_RAW_IR	= 0x10;

        /**
         * Command codes run consecutively from 0x00 to 0x0E and are all distinct, so any one byte
         * value names at most one command.
         */
        public static final byte CMD_BM			= 0x00;
        public static final byte CMD_DWC		= 0x01;
        public static final byte CMD_SPO2_AT	= 0x02;
        public static final byte CMD_AM			= 0x03;
        public static final byte CMD_AWC		= 0x04;
        public static final byte CMD_LED_DCC	= 0x05;
        public static final byte CMD_PAVM		= 0x06;
        public static final byte CMD_TSS     	= 0x07;
        public static final byte CMD_TDS		= 0x08;
        public static final byte CMD_TDR        = 0x09;
        public static final byte CMD_CDIPT     	= 0x0A;
        public static final byte CMD_EBPI      	= 0x0B;
        public static final byte CMD_PVI_AM		= 0x0C;
        public static final byte CMD_WM			= 0x0D;
        public static final byte CMD_PM_ACK	    = 0x0E;

        /**
         * Distinct codes from 0x00 to 0x05, with no mask defined for them.
         */
        public static final byte BM_NM			= 0x00;
        public static final byte BM_TM			= 0x01;
        public static final byte BM_PM			= 0x02;
        public static final byte BM_ENM			= 0x03;
        public static final byte BM_ETM			= 0x04;
        public static final byte BM_EPM			= 0x05;
	}

	/**
	 * Values read from inbound frames; SensorDataSet compares a frame's second byte against the
	 * SEQ constants and tests its stored words with the Exceptions masks.
	 */
	public static class MessagesFromMSBoard
    {
        /**
         * 0x3F is 63, which is the count of SEQ_00 through SEQ_62 and the mSeqCount value at which
         * SensorDataSet.setData reports a complete run.
         */
        public static final int MAX_SEQ		= 0x3F;

        /**
         * Four start markers, each paired below with an end marker one higher: 2/3, 5/6, 11/12 and
         * 14/15.
         */
        public static final byte SOM_N		    = 2;
        public static final byte SOM_T		    = 5;
        public static final byte SOM_EN		    = 11;
        public static final byte SOM_ET		    = 14;
        public static final byte EOM_N			= 3;
        public static final byte EOM_T			= 6;
        public static final byte EOM_EN		    = 12;
        public static final byte EOM_ET		    = 15;
        
        /**
         * These are compile-time byte constants, so they can serve as case labels in the switch on
         * a frame's sequence byte in SensorDataSet.setData.
         */
        public static final byte SEQ_00 = 0;
        public static final byte SEQ_01 = 1;
        public static final byte SEQ_02 = 2;
        public static final byte SEQ_03 = 3;
        public static final byte SEQ_04 = 4;
        public static final byte SEQ_05 = 5;
        public static final byte SEQ_06 = 6;
        public static final byte SEQ_07 = 7;
        public static final byte SEQ_08 = 8;
        public static final byte SEQ_09 = 9;                                       
        public static final byte SEQ_10 = 10;
        public static final byte SEQ_11 = 11;
        public static final byte SEQ_12 = 12;
        public static final byte SEQ_13 = 13;
        public static final byte SEQ_14 = 14;
        public static final byte SEQ_15 = 15;                                      
        public static final byte SEQ_16 = 16;
        public static final byte SEQ_17 = 17;
        public static final byte SEQ_18 = 18;
        public static final byte SEQ_19 = 19;
        public static final byte SEQ_20 = 20;
        public static final byte SEQ_21 = 21;
        public static final byte SEQ_22 = 22;
        public static final byte SEQ_23 = 23;
        public static final byte SEQ_24 = 24;
        public static final byte SEQ_25 = 25;
        public static final byte SEQ_26 = 26;
        public static final byte SEQ_27 = 27;
        public static final byte SEQ_28 = 28;
        public static final byte SEQ_29 = 29;
        public static final byte SEQ_30 = 30;
        public static final byte SEQ_31 = 31;
        public static final byte SEQ_32 = 32;
        public static final byte SEQ_33 = 33;
        public static final byte SEQ_34 = 34;
        public static final byte SEQ_35 = 35;
        public static final byte SEQ_36 = 36;
        public static final byte SEQ_37 = 37;
        public static final byte SEQ_38 = 38;
        public static final byte SEQ_39 = 39;
        public static final byte SEQ_40 = 40;
        public static final byte SEQ_41 = 41;
        public static final byte SEQ_42 = 42;
        public static final byte SEQ_43 = 43;
        public static final byte SEQ_44 = 44;
        public static final byte SEQ_45 = 45;
        public static final byte SEQ_46 = 46;
        public static final byte SEQ_47 = 47;
        public static final byte SEQ_48 = 48;
        public static final byte SEQ_49 = 49;                                  
        public static final byte SEQ_50 = 50;
        public static final byte SEQ_51 = 51;
        public static final byte SEQ_52 = 52;
        public static final byte SEQ_53 = 53;
        public static final byte SEQ_54 = 54;
        public static final byte SEQ_55 = 55;
        public static final byte SEQ_56 = 56;
        public static final byte SEQ_57 = 57;
        public static final byte SEQ_58 = 58;
        public static final byte SEQ_59 = 59;
        public static final byte SEQ_60 = 60;
        public static final byte SEQ_61 = 61;
        public static final byte SEQ_62 = 62;
        
        /**
         * The per-parameter exception words are bit sets: several flags can be set at once, and
         * each one is tested by masking.
         */
        public static class Exceptions {
            public static class Common {
                /**
                 * Common, SpO2, PulseRate and PerfusionIndex put their shared flags at the same
                 * bits (0x0001, 0x0004 and 0x0010), so a mask from one class tests the same bit in
                 * another class's word.
                 */
                public static final short LOW_CONFIDENCE		= 0x0001;
                public static final short INVALID	    		= 0x0004;
                public static final short STARTUP				= 0x0010;
            }
            public static class SpO2 {
                public static final short LOW_SIG_IQ			= 0x0001;
                public static final short INVALID	    		= 0x0004;
                public static final short STARTUP				= 0x0010;
                public static final short IN_VIVO_ADJ			= 0x0200;
            }
            public static class PulseRate {
                public static final short LOW_PR_CONFIDENCE		= 0x0001;
                public static final short INVALID	    		= 0x0004;
                public static final short STARTUP				= 0x0010;
            }
            public static class PerfusionIndex {
                public static final short LOW_PI_CONFIDENCE		= 0x0001;
                public static final short INVALID	    		= 0x0004;
                /**
                 * Only PerfusionIndex adds the _SMOOTH flags, at 0x0008 and 0x0020, which lie next
                 * to the shared bits.
                 */
                public static final short INVALID_SMOOTH	    = 0x0008;
                public static final short STARTUP				= 0x0010;
                public static final short STARTUP_SMOOTH		= 0x0020;
            }
            public static class BoardFailureCodes {

            }
            public static class DiagnosticFailureCodes {

            }
            /**
             * Each flag is a single bit between 0x0001 and 0x4000, so all of them fit in a
             * positive short and can be set together in one word.
             */
            public static class Exceptions2 {
                public static final short NO_SENSOR_CONNECTED   = 0x0001;
                public static final short DEFECTIVE_SENSOR      = 0x0002;
                public static final short LOW_PERFUSION         = 0x0004;
                public static final short PULSE_SEARCH          = 0x0008;
                public static final short INTERFERENCE_DETECTED = 0x0010;
                public static final short SENSOR_OFF_PATIENT    = 0x0020;
                public static final short TOO_MUCH_AMBIENT_LIGHT= 0x0040;
                public static final short UNRECOGNIZED_SENSOR   = 0x0080;
                public static final short LOW_SIGNAL_IQ         = 0x0400;
                public static final short DALVONO_SET_ACTIVE     = 0x0800;
                public static final short NO_CABLE_CONNECTED    = 0x1000;
                public static final short NO_TAPE_CONNECTED     = 0x2000;
                public static final short DEMO_MODE             = 0x4000;
            }
            /**
             * These are codes rather than flags: 0x03 equals OPEN_LED | SHORTED_LED, so the values
             * cannot be tested as independent bits.
             */
            public static class SensorFailure {
                public static final byte NO_FAILURE         	= 0x00;
                public static final byte OPEN_LED               = 0x01;
                public static final byte SHORTED_LED      		= 0x02;
                public static final byte SHORTED_DETECTOR       = 0x03;
                public static final byte BAD_SENSOR_ID_OFFSET   = 0x04;
                public static final byte PROCAL_FAILURE         = 0x05;
                public static final byte MEMORY_FAILURE         = 0x06;
                public static final byte MISMATCHED_SITE_ID     = 0x08;
            }
        }
    }
}
