/*
 * Byte and bit constants for a second framed protocol: a start byte, acknowledgement and error
 * codes, command codes 0x01 to 0x0A, and masks for selecting parameters and reading their
 * exception words; all members are static constants.
 */
package com.dalvono.merlin.library.sensor;

public class TalonConst {
    public static final byte SOM = 0x77;
    /**
     * As bytes, -2 and -1 are 0xFE and 0xFF, which lie outside the command and error code ranges
     * below.
     */
    public static final byte CMD_ACK = -2;
    public static final byte CMD_NACK = -1;
    public static final byte ERROR_OUT_OF_RANGE = 0x01;
    public static final byte ERROR_COMMAND_FAILED = 0x02;
    public static final byte ERROR_NOT_SUPPORTED = 0x03;
    public static final byte ERROR_RECORD_CORRUPTED = 0x04;
    public static final byte ERROR_CRC = 0x05;

    public static final byte CMD_GET_DEVICE_INFO = 0x01;
    public static final byte CMD_SET_CLOCK = 0x02;
    public static final byte CMD_ENABLE_STREAM = 0x03;
    public static final byte CMD_WAVEFORMS = 0x04;
    public static final byte CMD_PARAMETERS = 0x05;
    public static final byte CMD_GET_TREND_RECORD = 0x06;
    public static final byte CMD_CLEAR_ALL_TREND = 0x07;
    public static final byte CMD_RESET_DEFAULT_SETTINGS = 0x08;
    public static final byte CMD_READ_SETTING = 0x09;
    public static final byte CMD_WRITE_SETTING = 0x0A;

    /**
     * Each mask is a single bit, so a set of parameters is their OR: MASK_SPO2 | MASK_PR is
     * 0x0003.
     */
    public static class ParameterBitMasks {
        public static final short MASK_SPO2 = 0x0001;
        public static final short MASK_PR = 0x0002;
        public static final short MASK_PVI = 0x0004;
        public static final short MASK_PI = 0x0008;
    }

    /**
     * INVALID (0x0004) and STARTUP (0x0010) sit at the same bit positions as in ProtocolConst's
     * exception classes.
     */
    public static class ParameterExceptions {
        public static class Common {
            public static final short INVALID = 0x0004;
            public static final short STARTUP = 0x0010;
        }
        public static class SpO2 {
            public static final short LOW_SIG_IQ = 0x0001;
            public static final short INVALID = 0x0004;
            public static final short STARTUP = 0x0010;
        }
        public static class PlethVariabilityIndex {
            public static final short LOW_PVI_CONFIDENCE = 0x0001;
            public static final short INVALID = 0x0004;
            public static final short STARTUP = 0x0010;
        }
        public static class PulseRate {
            public static final short LOW_PR_CONFIDENCE = 0x0001;
            public static final short INVALID = 0x0004;
            public static final short STARTUP = 0x0010;
        }
        public static class PerfusionIndex {
            public static final short LOW_PI_CONFIDENCE = 0x0001;
            public static final short INVALID = 0x0004;
            public static final short STARTUP = 0x0010;
        }
    }

    /**
     * These flags sit at bits 21 to 24 (0x200000 is 1 << 21 and 0x1000000 is 1 << 24), which is
     * beyond the range of a short, so they must be ints.
     */
    public static class TalonSystemException {
        public static final int SENSOR_OFF_PATIENT = 0x200000;
        public static final int PULSE_SEARCH = 0x400000;
        public static final int INTERFERENCE_DETECTED = 0x800000;
        public static final int LOW_PERFUSION_INDEX = 0x1000000;
    }
}
