/*
 * Turns a byte stream from a USB serial sensor board into SpO2, pulse-rate and perfusion-index
 * readings for registered listeners. onNewData passes each chunk to process, which appends it to a
 * 10240-byte buffer. process then finds 14-byte frames by their mode-specific start and end bytes
 * and hands each one to newPacket. newPacket feeds mDataSet and timestamps the frame through getTS
 * from its sequence byte. It fans completed data sets out as Parameter values and drives waveform
 * and heartbeat callbacks after a warm-up. process and reset are synchronized over the shared
 * buffer, offset, sequence and timestamp state, and reset restarts both framing and timing.
 */
package com.dalvono.merlin.library.sensor;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.util.SparseArray;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.util.SerialInputOutputManager;
import com.dalvono.merlin.library.PL2303;
import com.dalvono.merlin.library.activities.MerlinActivity;
import com.dalvono.merlin.library.opengl.Parameter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;

public class MSBoard implements SerialInputOutputManager.Listener {
    /**
     * Every frame is exactly this many bytes, with the start byte at index 0 and the end byte at
     * index 13; the scan bounds in process and the field offsets in newPacket depend on it.
     */
    private static final int PACKET_SIZE_NORMAL_SPEED = 14;
    /**
     * Integer division gives 16 ms, the nominal spacing getTS adds per sequence step.
     */
    private static final long INTERVAL = 1000/60;
    /**
     * Waveform and heartbeat output starts with the frame that completes the fourth data set,
     * because mPacketCount is incremented before the check in newPacket.
     */
    public static final long PACKET_DROP_AT_BEGINING = 3;
    /**
     * Highest sequence value; getTS treats the counter as wrapping from 62 back to 0, a cycle of
     * 63.
     */
    private static final int MAX_SEQ = 62;
    /**
     * Capacity of the reassembly buffer; a chunk larger than the free space left after compaction
     * is dropped by process.
     */
    private static final int MAX_BUFFER_SIZE = 10240;
    public interface NewValueListener {
        public void newValue(long ts, Parameter value);
        public void reset();
    }
    public interface NewWaveValueListener {
        public void newValue(long ts, float i95, float sigIq);
        public void reset();
    }
    public interface HeartBeatListener {
        public void beat();
        public void setSpO2Value(int i);
    }
    public interface NewValuesListener {
        public void newValues(long ts, SparseArray<Parameter> params);
        public void reset();
    }
    public interface SensorStatusListener {
        public void onPermissionGranted(boolean granted);
        public void onIsUsbConnected(boolean isUsbConnected);
        public void onRunError(Exception e);
        public void setData(int errorCode, short diagnosticErrorCode,
          short boardFailureCode, short errorCode1, short errorCode2, short errorCode3);
        public void onNewDataSet(SensorDataSet dataSet);
        public void onResumeInternal();
        public void reset();
    }
    private static final String TAG = "MsBoard";
    private final Context mContext;
    private final UsbManager mUsbManager;
    private boolean mLastIsUsbConnected = false;
    /**
     * Selects the frame delimiters used by som and eom and is sent by sendBoardMode; with the
     * initial 0x03, frames start with 0x0b and end with 0x0c.
     */
    private int mMode = 0x03;
    /**
     * Index in mBufferArray of the first byte the frame scan has not yet consumed; the buffer's
     * position marks the end of received data.
     */
    private int mOffset = 0;
    private byte[] mBufferArray;
    /**
     * Wraps mBufferArray, so bytes written through mBuffer are the same ones the scan reads from
     * the array.
     */
    private ByteBuffer mBuffer;
    private NewWaveValueListener mWaveListener = null;
    private HeartBeatListener mHeartBeatListener = null;
    private NewValuesListener mCurrentSessionListener = null;
    private HashSet<NewValueListener> mSpO2Listeners = new HashSet<NewValueListener>();
    private HashSet<NewValueListener> mPulseRateListeners = new HashSet<NewValueListener>();
    private HashSet<NewValueListener> mPerfusionIndexListeners = new HashSet<NewValueListener>();
    private HashSet<SensorStatusListener> mSensorStatusListeners = new HashSet<SensorStatusListener>();
    private UsbSerialDriver mDriver = null;
    /**
     * Running timestamp in ms, where -1 means unseeded; process seeds it from the wall clock and
     * getTS then advances it.
     */
    private long mLastTS = -1;
    /**
     * Stays -1 until the first frame, when getTS seeds it so that frame counts as a single step.
     */
    private int mLastSeq = -1;
    private long mLastMaxDelta = 0;
    /**
     * Counts completed data sets, not raw frames, and gates waveform and heartbeat output.
     */
    private long mPacketCount = 0;
    private SensorDataSet mDataSet = new SensorDataSet();

    public MSBoard(Context context, UsbManager manager) {
        mContext = context;
        mUsbManager = manager;
        mBufferArray = new byte[MAX_BUFFER_SIZE];
        mBuffer = ByteBuffer.wrap(mBufferArray);
    }

    /**
     * Synchronized with process, so a reset cannot interleave with a scan. Clearing mLastTS and
     * mLastSeq makes the next frame reseed timing from the wall clock. Rewinding the buffer with
     * mOffset at 0 discards any partial frame.
     */
    public synchronized void reset() {
        if (MerlinActivity.INFO) Log.i(TAG, "reset");
        mPacketCount = 0;
        mLastTS = -1;
        mLastSeq = -1;
        mLastMaxDelta = 0;
        mOffset = 0;
        mBuffer.rewind();
        mDataSet.reset();
        if (mWaveListener != null)
            mWaveListener.reset();
        for (NewValueListener listener : mSpO2Listeners) listener.reset();
        for (NewValueListener listener : mPulseRateListeners) listener.reset();
        for (NewValueListener listener : mPerfusionIndexListeners) listener.reset();
        if (mCurrentSessionListener != null)
            mCurrentSessionListener.reset();
        for (SensorStatusListener listener : mSensorStatusListeners) {
            listener.reset();
        }
    }

    /**
     * Maps mMode to the expected start byte; any mode not listed falls back to 0x02.
     */
    private byte som() {
        // =0x02  start of data sile (default)
        // =0x05  start of serial number sile
        // =0x0b  start of server board image (SBI) data sile in emtreme speed mode
        // =0x0e  start of server board image (SBI) data sile in normal speed mode
        byte result;
        switch (mMode) {
        case 0x01:
            result = 0x05;
            break;
        case 0x03:
            result = 0x0b;
            break;
        case 0x04:
            result = 0x0e;
            break;
        default:
            result = 0x02;
            break;
        }
        return result;
    }

    /**
     * Paired with som(): for each mode the end byte is the start byte plus one.
     */
    private byte eom() {
        // =0x03  end of data sile (default)
        // =0x06  end of serial number sile
        // =0x0c  end of server board image (SBI) data sile in emtreme speed mode
        // =0x0f  end of server board image (SBI) data sile in normal speed mode
        byte result;
        switch (mMode) {
        case 0x01:
            result = 0x06;
            break;
        case 0x03:
            result = 0x0c;
            break;
        case 0x04:
            result = 0x0f;
            break;
        default:
            result = 0x03;
            break;
        }
        return result;
    }

    /**
     * Writes a 10-byte frame bounded by 0x02 and 0x03, with mMode in bytes 2 and 8. Returns true
     * only when a driver is set, the write does not throw, and it reports the full length.
     */
    public boolean sendBoardMode() {
        boolean res = false;
        if (mDriver != null) {
            // 0x02  start of data sile (default)
            // 0x04  set SBI data sile speed as normal speed mode
            // 0x03  set SBI data sile speed as extreme speed mode
            byte[] message = new byte[] { 0x02, 0x00, (byte)mMode, 0x00, 0x00, 0x00, 0x00, 0x00, (byte)mMode, 0x03 };
            int ret = -1;
            try {
                ret = mDriver.write(message, message.length);
            } catch (IOException e) {
                Log.e(TAG, "Unable to send board mode command.", e);
                return res;
            }
            if (MerlinActivity.VERBOSE) Log.v(TAG, "sending Board Mode: Normal: "
                    + PL2303.byteLineToHexString(message, 0, message.length)
                    + ", ret = " + ret);
            if (ret == message.length)
                res = true;
        }
        return res;
    }

    /**
     * Uses the same framing and success rule as sendBoardMode, but with a fixed payload.
     */
    public boolean sendWaveConfig() {
        // <SS> = 0x02 is start of data sile
        // <CC> = 0x01 is command mode
        // <MT> = 0x1d is the pulse train delta period message type = dpt
        boolean res = false;
        if (mDriver != null) {
            byte[] message = new byte[] { 0x02, 0x01, 0x1d, 0x4c, 0x00, 0x00, 0x00, 0x00, 0x6a, 0x03 };
            int ret = -1;
            try {
                ret = mDriver.write(message, message.length);
            } catch (IOException e) {
                Log.e(TAG, "Unable to send wave config command.", e);
                return res;
            }
            if (MerlinActivity.VERBOSE) Log.v(TAG, "sending dwc: "
                    + PL2303.byteLineToHexString(message, 0, message.length)
                    + ", ret = " + ret);
            if (ret == message.length)
                res = true;
        }
        return res;
    }

    /**
     * The old driver is powered off and closed in separate try blocks, so a failure in one still
     * lets the other run. Listeners then learn whether permission is held for the new device,
     * which is false when it has no device. Passing null only releases the old driver.
     */
    public void setUsbSerialDriver(UsbSerialDriver driver) {
        if (mDriver != null) {
            try {
                mDriver.providePower(false);
            } catch (IOException e) {
                Log.e(TAG, "Unabled to close driver", e);
            }
            try {
                mDriver.close();
            } catch (IOException e) {
                Log.e(TAG, "Unabled to close driver", e);
            }
        }
        mDriver = driver;
        if (mDriver != null) {
            boolean res = false;
            UsbDevice device = mDriver.getDevice();
            if (device != null)
                res = mUsbManager.hasPermission(device);
            for (SensorStatusListener item : mSensorStatusListeners) {
                item.onPermissionGranted(res);
            }
        }
    }

    /**
     * Only forwards the resume to status listeners; buffer and timing state are untouched.
     */
    public void onResume() {
        for (SensorStatusListener item : mSensorStatusListeners) {
            item.onResumeInternal();
        }
    }

    /**
     * Null is ignored, and the contains check mirrors HashSet's own duplicate rejection; the other
     * add methods follow the same pattern.
     */
    public void addSpO2Listener(NewValueListener listener) {
        if (listener != null && !mSpO2Listeners.contains(listener)) {
            mSpO2Listeners.add(listener);
        }
    }

    public void removeSpO2Listener(NewValueListener listener) {
        if (mSpO2Listeners.contains(listener))
            mSpO2Listeners.remove(listener);
    }

    public void addPulseRateListener(NewValueListener listener) {
        if (listener != null && !mPulseRateListeners.contains(listener)) {
            mPulseRateListeners.add(listener);
        }
    }

    public void removePulseRateListener(NewValueListener listener) {
        if (mPulseRateListeners.contains(listener))
            mPulseRateListeners.remove(listener);
    }

    public void addPerfusionIndexListener(NewValueListener listener) {
        if (listener != null && !mPerfusionIndexListeners.contains(listener)) {
            mPerfusionIndexListeners.add(listener);
        }
    }

    public void removePerfusionIndexListener(NewValueListener listener) {
        if (mPerfusionIndexListeners.contains(listener))
            mPerfusionIndexListeners.remove(listener);
    }

    public void setWaveListener(NewWaveValueListener listener) {
        mWaveListener = listener;
    }

    public void setHeartBeatListener(HeartBeatListener listener) {
        mHeartBeatListener = listener;
    }

    /**
     * A new listener is told at once the last state recorded by setIsUsbConnected, without waiting
     * for the next change.
     */
    public void addSensorStatusListener(SensorStatusListener listener) {
        if (listener != null && !mSensorStatusListeners.contains(listener)) {
            mSensorStatusListeners.add(listener);
            listener.onIsUsbConnected(mLastIsUsbConnected);
        }
    }

    public void removeSensorStatusListener(SensorStatusListener listener) {
        if (mSensorStatusListeners.contains(listener))
            mSensorStatusListeners.remove(listener);
    }

    public void setCurrentSessionListener(NewValuesListener listener) {
        mCurrentSessionListener = listener;
    }

    /**
     * The timestamp comes from the sequence byte at index 1. Data-set values are dispatched only
     * when mDataSet.setData returns true, after which the set is reset and mPacketCount advances.
     * Waveform and heartbeat data are read from every frame regardless.
     */
    private void newPacket(byte[] data, int offset) {
        if (MerlinActivity.VERBOSE) Log.v(TAG, PL2303.byteLineToHexString(data, offset, offset + PACKET_SIZE_NORMAL_SPEED));
        long ts = getTS(data[offset + 1]);
        if (mDataSet.setData(data, offset)) {
            Parameter spo2 = new Parameter(mDataSet.getSpO2(), mDataSet.getSpO2Confidence(), mDataSet.getSpO2Exception());
            Parameter pulseRate = new Parameter(mDataSet.getPulseRate(), mDataSet.getPulseRateConfidence(), mDataSet.getPulseRateException());
            Parameter pi = new Parameter(mDataSet.getPerfusionIndex(), mDataSet.getPerfusionIndexConfidence(), mDataSet.getPerfusionIndexException());
            if (mHeartBeatListener != null) {
                mHeartBeatListener.setSpO2Value(mDataSet.getSpO2());
            }
            // spo2
            for (NewValueListener listener : mSpO2Listeners)
                listener.newValue(ts, spo2);

            // pulse rate
            for (NewValueListener listener : mPulseRateListeners)
                listener.newValue(ts, pulseRate);

            // perfusion index
            for (NewValueListener listener : mPerfusionIndexListeners)
                listener.newValue(ts, pi);

            for (SensorStatusListener listener : mSensorStatusListeners) {
                listener.onNewDataSet(mDataSet);
                listener.setData(mDataSet.getException2(), mDataSet.getDiagnosticFailureCode(),
                        mDataSet.getBoardFailureCode(), mDataSet.getSpO2Exception(), mDataSet.getPulseRateException(),
                        mDataSet.getPerfusionIndexException());
            }

            if (mCurrentSessionListener != null) {
                // Without a patient, the session listener is reset instead of receiving values.
                if (mDataSet.hasPatient()) {
                    SparseArray<Parameter> list = new SparseArray<Parameter>();
                    // keys: 1 = spo2, 2 = pulse rate, 4 = perfusion index
                    list.put(1, spo2);
                    list.put(2, pulseRate);
                    list.put(4, pi);
                    mCurrentSessionListener.newValues(ts, list);
                } else {
                    mCurrentSessionListener.reset();
                }
            }
            // Cleared so that following frames build a new data set.
            mDataSet.reset();
            mPacketCount++;
        }

        // The signed byte is scaled by 1/128, so sqi lies in [-1, 127/128]; for example, 0x40
        // gives 0.5.
        byte signalIq = data[offset + 8];
        float sqi = signalIq / 128.0f;

        if (mPacketCount > PACKET_DROP_AT_BEGINING && mWaveListener != null) {
            int currentI95 = ((data[offset + 6] & 0xff) << 8) | (data[offset + 7] & 0xff);
            // if left most bit is a 1, then it's a negative number
            // which has to be appended by '1' in the high order.
            if ((data[offset + 6] & 0x80) == 0x80) {
                // For example, bytes 0xff 0x38 form 0xff38 (65336), and sign extension turns it
                // into -200.
                currentI95 = 0xffff0000 |currentI95;
            }

            mWaveListener.newValue(ts, (float)currentI95, sqi);
        }

        // A beat is reported for every post-warm-up frame whose signal byte is positive, not once
        // per data set.
        if (mPacketCount > PACKET_DROP_AT_BEGINING  && sqi > 0.0f) {
            if (mHeartBeatListener != null) {
                mHeartBeatListener.beat();
            }
        }
    }

    /**
     * Advances mLastTS by INTERVAL per sequence step and handles the wrap. For example, last 60
     * then 2 gives diff -58 + 63 = 5, which is 80 ms and is logged as missed. After 62, iSeq 0
     * adds 16 ms, and a larger value adds 16*(iSeq+1).
     */
    private long getTS(byte seq) {
        int iSeq = 0xff & seq;
        if (mLastSeq == -1) {
            // Treating the previous value as one lower makes the first frame a normal single step.
            mLastSeq = iSeq - 1;
        }
        if (mLastSeq == MAX_SEQ) {
            mLastTS += INTERVAL * (iSeq + 1);
            if (iSeq > 0) {
                Log.e(TAG, "Missed packet! last: " + mLastSeq + ", iSeq: " + iSeq);
            }
        } else {
            int diff = iSeq - mLastSeq;
            if (diff < 0) diff += MAX_SEQ + 1;
            mLastTS += INTERVAL * diff;
            if (diff > 1) {
                Log.e(TAG, "Missed packet! last: " + mLastSeq + ", iSeq: " + iSeq);
            }
        }
        mLastSeq = iSeq;
        return mLastTS;
    }

    /**
     * Reads two bytes as a big-endian signed short; for example, 0xff 0xfe gives -2.
     */
    static short getD(byte[] data, int offset) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(ByteOrder.BIG_ENDIAN);
        bb.put(data, offset, 2);
        return bb.getShort(0);
    }

    /**
     * Two zero bytes of padding make the same pair read as unsigned; for example, 0xff 0xfe gives
     * 65534.
     */
    static int getU(byte[] data, int offset) {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.order(ByteOrder.BIG_ENDIAN);
        bb.put((byte)0);
        bb.put((byte)0);
        bb.put(data, offset, 2);
        return bb.getInt(0);
    }

/**
 * Packet analyzer:
 * the data preceding the sid character is dropped
 */
    public synchronized void process(byte[] buffer, int len) {
        if (buffer == null) {
            Log.w(TAG, "empty buffer!");
            return;
        }

        // mLastTS is seeded here from the wall clock, and after that getTS advances it by
        // sequence. diff therefore shows how far the sequence time drifts from the clock, and a
        // new maximum is logged in debug.
        long processTS = System.currentTimeMillis();
        if (mLastTS < 0) mLastTS = processTS;
        long diff = processTS - mLastTS;
        if (diff > mLastMaxDelta && MerlinActivity.DEBUG) {
            mLastMaxDelta = diff;
            Log.w(TAG, "processTS: " + processTS +", mLastTS: " + mLastTS + ", diff: " + diff);
        }

        byte[] bufferArray = mBufferArray;
        ByteBuffer buf = mBuffer;

        // check the buffer has enough capacity to put a new data
        int remaining = buf.remaining();
        // Compaction copies the unconsumed bytes from mOffset to the position to the start and
        // sets mOffset to 0. For example, with position 10236, mOffset 10230 and len 64, 6 bytes
        // move to 0..5, leaving 10234 free.
        if (remaining < len) {
            // if not, rewind the buffer
            int pos = buf.position();
            int leftOver = pos - mOffset;
            buf.rewind();
            buf.put(bufferArray, mOffset, leftOver);
            mOffset = 0;
            if (MerlinActivity.INFO) Log.i(TAG, "rewinding");
            if (MerlinActivity.INFO) Log.i(TAG, "from pos: " + pos + ", to leftOver: " + leftOver);
            remaining = buf.remaining();
            // If even the compacted buffer cannot take the chunk, the chunk is discarded and the
            // retained bytes wait for the next call.
            if (len > remaining) {
                Log.e(TAG, "Internal buffer is full: left over: " + leftOver
                        + ", remaining: " + remaining
                        + ", input size: " + len);
                return;
            }
        } else
            if (MerlinActivity.VERBOSE) Log.v(TAG, "remaining: " + remaining);

        // add new data
        buf.put(buffer, 0, len);
        // start/end of message
        int curPos = buf.position();
        boolean found = false;
        byte som = som();
        byte eom = eom();
        int i = 0, count = 0;
        // found a sile in the buffer between mOffset and last item
        for (i = mOffset; i <= curPos - PACKET_SIZE_NORMAL_SPEED; i ++) {
            // the pattern is sid at the beginning and eid at the end
            if ((som == bufferArray[i]) && (eom == bufferArray[i+PACKET_SIZE_NORMAL_SPEED-1])) {
                count ++;
                found = true;
                if (MerlinActivity.VERBOSE) {
                    int drop = i - mOffset;
                    if (drop > 0) Log.d(TAG, "throw away (" + drop + ")" + PL2303.byteLineToHexString(bufferArray, mOffset, i));
                    Log.d(TAG, count + ": mOffset: " + mOffset + ", i: " + i + ", curPos: " + curPos);
                }
                newPacket(bufferArray, i);
                // Adding 13 here plus the loop's increment resumes the scan right after the frame.
                mOffset = i + PACKET_SIZE_NORMAL_SPEED;
                // jump to the end of the sile
                i += PACKET_SIZE_NORMAL_SPEED - 1;
            }
        }

        // if there's no packet found, skip these
        if (found == false) {
            if (MerlinActivity.VERBOSE) {
                int drop = i - mOffset;
                if (drop > 0) Log.d(TAG, "not found Packet, throw away (" + drop + ") " + PL2303.byteLineToHexString(bufferArray, mOffset, i));
            }
            mOffset = i;
        }
    }

    @Override
    public void onNewData(byte[] data) {
        if (MerlinActivity.VERBOSE) Log.d(TAG, "onNewData: " + PL2303.byteLineToHexString(data, 0, data.length));
        process(data, data.length);
    }

    @Override
    public void onRunError(Exception e) {
        Log.e(TAG, "error: " + e.getMessage(), e);
        if (mCurrentSessionListener != null)
            mCurrentSessionListener.reset();
        for (SensorStatusListener listener : mSensorStatusListeners) {
            listener.onRunError(e);
        }
    }

    /**
     * Caches the state for listeners added later through addSensorStatusListener, then notifies
     * current ones.
     */
    public void setIsUsbConnected(boolean isUsbConnected) {
        mLastIsUsbConnected = isUsbConnected;
        for (SensorStatusListener listener : mSensorStatusListeners) {
            listener.onIsUsbConnected(isUsbConnected);
        }
    }

    @Override
    public void onTimeOut(Exception e) {
        // nothing to do
    }
}
