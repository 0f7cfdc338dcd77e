/*
 * Builds one snapshot of sensor readings from a stream of numbered frames. setData is given frames
 * one at a time and accepts a frame only if its sequence byte is one more than that of the last
 * accepted frame. It stores the value carried for that sequence number in a field, and returns
 * true once sequence numbers 0 through 62 have arrived in order. A break in the order drops the
 * frame and clears the progress, so the next run must begin at sequence 0; the stored readings are
 * never cleared and keep their last values. The getters and exc* methods then read these fields or
 * test single bits of the exception words against masks from ProtocolConst.
 */
package com.dalvono.merlin.library.sensor;

import com.dalvono.merlin.library.sensor.ProtocolConst.MessagesFromMSBoard;
import com.dalvono.merlin.library.sensor.ProtocolConst.MessagesFromMSBoard.Exceptions;
import com.dalvono.merlin.library.sensor.ProtocolConst.MessagesFromMSBoard.Exceptions.Exceptions2;

public class SensorDataSet {
    @SuppressWarnings("unused")
	private static final String TAG = "SensorDataSet";
    private int mSpO2;
    private short mPulseRate;
    private float mPerfusionIndex;
    /**
     * Bit set filled from the SEQ_07 frame; each of the exc* methods that follows tests one bit of
     * it.
     */
    private int mException2;
    private int mProductId;
    private short mDSPVersion;
    private short mMCUVersion;
    /**
     * Sequence number of the last accepted frame; it is -1 after reset or after a break in order,
     * so the next accepted frame must be SEQ_00.
     */
    private int mLastSeq;
    private float mSpO2Confidence;
    private float mPulseRateConfidence;
    private float mPerfusionIndexConfidence;
    private short mWCfgPleth;
    private short mWCfgSigIq;
    private short mSpO2Exception;
    private short mPulseRateException;
    private short mPerfusionIndexException;
    private short mDiagnosticFailureCode;
    private short mBoardFailureCode;
    /**
     * Number of frames accepted in the current run; it starts at 1 on SEQ_00 and reaches 63 on
     * SEQ_62.
     */
    private int mSeqCount = 0;

    public int getSpO2() {
        return mSpO2;
    }

    public short getPulseRate() {
        return mPulseRate;
    }

    public float getPerfusionIndex() {
        return mPerfusionIndex;
    }

    public int getException2() {
        return mException2;
    }

    /**
     * True if any bit of the word is set, including the bits that do not affect hasPatient.
     */
    public boolean hasException() {
        return mException2 != 0;
    }

    /**
     * Returns false if any of these seven flags is set. LOW_PERFUSION, INTERFERENCE_DETECTED,
     * TOO_MUCH_AMBIENT_LIGHT, LOW_SIGNAL_IQ, DALVONO_SET_ACTIVE and DEMO_MODE do not affect the
     * result.
     */
    public boolean hasPatient() {
        return !excNoSensorConnected()
                && !excDefectiveSensor()
                && !excPulseSearch()
                && !excSensorOffPatient()
                && !excUnrecognizedSensor()
                && !excNoCableConnected()
                && !excNoTapeConnected();
    }

    /**
     * Each of these tests masks out one flag and compares the result with the mask, which for a
     * single-bit mask is the same as a nonzero check; a word of 0x0021 reports both no sensor
     * connected and sensor off patient.
     */
    public boolean excNoSensorConnected() {
        return ((mException2 & Exceptions2.NO_SENSOR_CONNECTED) == Exceptions2.NO_SENSOR_CONNECTED);
    }

    public boolean excDefectiveSensor() {
        return ((mException2 & Exceptions2.DEFECTIVE_SENSOR) == Exceptions2.DEFECTIVE_SENSOR);
    }

    public boolean excLowPerfusion() {
        return ((mException2 & Exceptions2.LOW_PERFUSION) == Exceptions2.LOW_PERFUSION);
    }

    public boolean excPulseSearch() {
        return ((mException2 & Exceptions2.PULSE_SEARCH) == Exceptions2.PULSE_SEARCH);
    }

    public boolean excInterferenceDetected() {
        return ((mException2 & Exceptions2.INTERFERENCE_DETECTED) == Exceptions2.INTERFERENCE_DETECTED);
    }

    public boolean excSensorOffPatient() {
        return ((mException2 & Exceptions2.SENSOR_OFF_PATIENT) == Exceptions2.SENSOR_OFF_PATIENT);
    }

    public boolean excTooMuchAmbientLight() {
        return ((mException2 & Exceptions2.TOO_MUCH_AMBIENT_LIGHT) == Exceptions2.TOO_MUCH_AMBIENT_LIGHT);
    }

    public boolean excUnrecognizedSensor() {
        return ((mException2 & Exceptions2.UNRECOGNIZED_SENSOR) == Exceptions2.UNRECOGNIZED_SENSOR);
    }

    public boolean excLowSigIq() {
        return ((mException2 & Exceptions2.LOW_SIGNAL_IQ) == Exceptions2.LOW_SIGNAL_IQ);
    }

    public boolean excDalvonoSetProcessingActive() {
        return ((mException2 & Exceptions2.DALVONO_SET_ACTIVE) == Exceptions2.DALVONO_SET_ACTIVE);
    }

    public boolean excNoCableConnected() {
        return ((mException2 & Exceptions2.NO_CABLE_CONNECTED) == Exceptions2.NO_CABLE_CONNECTED);
    }

    public boolean excNoTapeConnected() {
        return ((mException2 & Exceptions2.NO_TAPE_CONNECTED) == Exceptions2.NO_TAPE_CONNECTED);
    }

    public boolean excDemoMode() {
        return ((mException2 & Exceptions2.DEMO_MODE) == Exceptions2.DEMO_MODE);
    }

    public int productId() {
        return mProductId;
    }

    public String dspVersion() {
        String ver;

        ver = ((mDSPVersion >> 12) & 0x0F) + "." +
                ((mDSPVersion >> 8) & 0x0F) + "." +
                ((mDSPVersion >> 4) & 0x0F) + "." +
                ((mDSPVersion >> 0) & 0x0F);

        return ver;
    }

    public String mcuVersion() {
        String ver;

        ver = ((mMCUVersion >> 12) & 0x0F) + "." +
                ((mMCUVersion >> 8) & 0x0F) + "." +
                ((mMCUVersion >> 4) & 0x0F) + "." +
                ((mMCUVersion >> 0) & 0x0F);

        return ver;
    }

    public float getSpO2Confidence() {
        return mSpO2Confidence;
    }

    public float getPulseRateConfidence() {
        return mPulseRateConfidence;
    }

    public float getPerfusionIndexConfidence() {
        return mPerfusionIndexConfidence;
    }

    public short getSpO2Exception() {
        return mSpO2Exception;
    }

    public short getPulseRateException() {
        return mPulseRateException;
    }

    public short getPerfusionIndexException() {
        return mPerfusionIndexException;
    }

    public boolean hasSpO2Exception() {
        return (mSpO2Exception != 0);
    }

    /**
     * The SpO2, PulseRate and PerfusionIndex tests read their own words, filled from frames 19, 20
     * and 21, not mException2.
     */
    public boolean excSpO2LowSigIq() {
        return ((mSpO2Exception & Exceptions.SpO2.LOW_SIG_IQ) == Exceptions.SpO2.LOW_SIG_IQ);
    }

    public boolean excSpO2Invalid() {
        return ((mSpO2Exception & Exceptions.SpO2.INVALID) == Exceptions.SpO2.INVALID);
    }

    public boolean excSpO2Startup() {
        return ((mSpO2Exception & Exceptions.SpO2.STARTUP) == Exceptions.SpO2.STARTUP);
    }

    public boolean excSpO2InVivoAdj() {
        return ((mSpO2Exception & Exceptions.SpO2.IN_VIVO_ADJ) == Exceptions.SpO2.IN_VIVO_ADJ);
    }

    public boolean hasPulseRateException() {
        return (mPulseRateException != 0);
    }

    public boolean excPulseRateLowConfidence() {
        return ((mPulseRateException & Exceptions.PulseRate.LOW_PR_CONFIDENCE) == Exceptions.PulseRate.LOW_PR_CONFIDENCE);
    }

    public boolean excPulseRateInvalid() {
        return ((mPulseRateException & Exceptions.PulseRate.INVALID) == Exceptions.PulseRate.INVALID);
    }

    public boolean excPulseRateStartup() {
        return ((mPulseRateException & Exceptions.PulseRate.STARTUP) == Exceptions.PulseRate.STARTUP);
    }

    public boolean hasPerfusionIndexException() {
        return (mPerfusionIndexException != 0);
    }

    public boolean excPerfusionIndexLowConfidence() {
        return ((mPerfusionIndexException & Exceptions.PerfusionIndex.LOW_PI_CONFIDENCE) == Exceptions.PerfusionIndex.LOW_PI_CONFIDENCE);
    }

    public boolean excPerfusionIndexInvalid() {
        return ((mPerfusionIndexException & Exceptions.PerfusionIndex.INVALID) == Exceptions.PerfusionIndex.INVALID);
    }

    public boolean excPerfusionIndexInvalidSmooth() {
        return ((mPerfusionIndexException & Exceptions.PerfusionIndex.INVALID_SMOOTH) == Exceptions.PerfusionIndex.INVALID_SMOOTH);
    }

    public boolean excPerfusionIndexStartup() {
        return ((mPerfusionIndexException & Exceptions.PerfusionIndex.STARTUP) == Exceptions.PerfusionIndex.STARTUP);
    }

    public boolean excPerfusionIndexStartupSmooth() {
        return ((mPerfusionIndexException & Exceptions.PerfusionIndex.STARTUP_SMOOTH) == Exceptions.PerfusionIndex.STARTUP_SMOOTH);
    }

    public short getDiagnosticFailureCode() {
        return mDiagnosticFailureCode;
    }

    public short getBoardFailureCode() {
        return mBoardFailureCode;
    }

    /**
     * Only the sequence tracker is cleared; the stored readings and mSeqCount keep their values
     * until later frames overwrite them.
     */
    public void reset() {
        mLastSeq = -1;
    }

    /**
     * Reads one frame that starts at offset, with its sequence number at offset+1 and its payload
     * from offset+2 onward; it returns true only on the call that brings mSeqCount to 63.
     */
    public boolean setData(byte[] data, int offset) {
        // The byte widens to int with its sign; sequence values 0 to 62 are positive, so they
        // compare directly with mLastSeq + 1.
        int seq = data[offset+1];
        boolean done;

        done = false;

        // An out-of-order frame's payload is not stored, and once mLastSeq is -1 only a SEQ_00
        // frame can start a new run; after seq 5, a frame with seq 7 is dropped, and a following
        // seq 6 is dropped too.
        if(mLastSeq+1 != seq) {
            mLastSeq = -1;
            mSeqCount = 0;
        } else {
            // SEQ_00 restarts the count at 1; any other accepted frame adds one.
            if(seq == MessagesFromMSBoard.SEQ_00)
                mSeqCount = 1;
            else
                mSeqCount++;

            // Sequence numbers not listed here fall to default, where they only advance mLastSeq
            // and mSeqCount.
            switch(data[offset+1]) { // seq
                case MessagesFromMSBoard.SEQ_00:
                    // Math.round on a float returns an int: a raw value of 974 becomes 97.4 and is
                    // stored as 97.
                    mSpO2 = Math.round(MSBoard.getD(data, offset+2) / 10.0f); // example: 99.6% -> 100%
                    break;

                case MessagesFromMSBoard.SEQ_01:
                    mPulseRate = MSBoard.getD(data, offset+2);
                    break;

                case MessagesFromMSBoard.SEQ_02:
                    // Scaled by 1000: a raw value of 2500 is stored as 2.5.
                    mPerfusionIndex = MSBoard.getU(data, offset+2) / 1000.0f;
                    break;

                case MessagesFromMSBoard.SEQ_07:
                    mException2 = MSBoard.getD(data, offset+2);
                    break;

                case MessagesFromMSBoard.SEQ_09:
                    mProductId = MSBoard.getU(data, offset+2);
                    break;

                case MessagesFromMSBoard.SEQ_10:
                    mDSPVersion = MSBoard.getD(data, offset+2);
                    break;

                case MessagesFromMSBoard.SEQ_11:
                    mMCUVersion = MSBoard.getD(data, offset+2);
                    break;

                // This frame carries two single-byte fields at offset+2 and offset+3, so its
                // scaled value starts at offset+4, the same position as in frames 13, 14, 19, 20
                // and 21.
                case MessagesFromMSBoard.SEQ_15:
                    mWCfgPleth = data[offset+2];
                    mWCfgSigIq = data[offset+3];
                    // Divided by 10: a raw value of 875 is stored as 87.5, and the same scale is
                    // used for the SpO2 and pulse rate confidences.
                    mPerfusionIndexConfidence = MSBoard.getU(data, offset+4) / 10.0f;
                    break;

                case MessagesFromMSBoard.SEQ_13:
                    mSpO2Confidence = MSBoard.getU(data, offset+4) / 10.0f;
                    break;

                case MessagesFromMSBoard.SEQ_14:
                    mPulseRateConfidence = MSBoard.getU(data, offset+4) / 10.0f;
                    break;

                case MessagesFromMSBoard.SEQ_19:
                    mSpO2Exception = MSBoard.getD(data, offset+4);
                    break;

                case MessagesFromMSBoard.SEQ_20:
                    mPulseRateException = MSBoard.getD(data, offset+4);
                    break;

                case MessagesFromMSBoard.SEQ_21:
                    mPerfusionIndexException = MSBoard.getD(data, offset+4);
                    break;

                case MessagesFromMSBoard.SEQ_61:
                    mDiagnosticFailureCode = MSBoard.getD(data, offset + 2);
                    break;

                case MessagesFromMSBoard.SEQ_62:
                    mBoardFailureCode = MSBoard.getD(data, offset + 2);
                    break;

                default:
                    break;
            }

            // Set only for accepted frames, so the next call must carry seq + 1 to continue the
            // run.
            mLastSeq = seq;

            // In a run that starts at SEQ_00, the count reaches 63 exactly when SEQ_62 is
            // accepted.
            if(mSeqCount == 63)
                done = true;
        }

        return done;
    }

}
