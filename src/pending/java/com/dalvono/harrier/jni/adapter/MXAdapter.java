/*
 * Wraps an IMXAdapter and declares native methods from the mbdhostHarrierWrapper library, which is
 * loaded once when the class is initialized. Every native method but mmxbiInit and nativeSetup
 * takes a long first argument, the type mmxbiInit returns. The two Java methods pass the baud rate
 * and writes on to the wrapped object, and only log an error when it is absent.
 */
package com.dalvono.harrier.jni.adapter;

import android.util.Log;

import com.dalvono.harrier.jni.MMXBIDataEncodingEnums;
import com.dalvono.harrier.jni.MMXBIDataStatusEnums;
import com.dalvono.harrier.jni.MMXBIParamGroupReadyList;
import com.dalvono.harrier.jni.MMXBIStateEnums;
import com.dalvono.harrier.jni.MMXBIStatusEnums;

public class MXAdapter
{
    private String TAG = "MXAdapter";

    /**
     * Stays null when the constructor is given null, so the forwarding methods below then only
     * log.
     */
    private IMXAdapter mMXObj = null;

    /**
     * Starting status and state values; nothing in this class updates them.
     */
    private MMXBIStatusEnums mCurrentMMXBIStatus = new MMXBIStatusEnums(MMXBIStatusEnums.MMXBIStatus.MMXBI_STATUS_NOT_AVAILABLE.getValue());
    private MMXBIStateEnums  mCurrentMMXBIState = new MMXBIStateEnums(MMXBIStateEnums.MMXBIState.MMXBI_STATE_UNKNOWN.getValue());


    public MXAdapter(IMXAdapter mxObj )
    {
        if (mxObj == null)
        {
            Log.d(TAG, "unable to create MXAdapter instance");
        }
        else
        {
            mMXObj = mxObj;
        }
    }

    public native long mmxbiInit();
    public native void mmxbiDone(long lmmxbi);
    public native MMXBIParamGroupReadyList mmxbiReadMX(long lmmxbi, byte[] bytes);
    public native void mmxbiReset(long lmmxbi);
    public native MMXBIStatusEnums mmxbiGetStatus(long mmxbi);
    public native MMXBIStateEnums  mmxbiGetState(long mmxbi);
    public native void mmxbiShutdown(long mmxbi);
    public native void nativeSetup(MXAdapter mxobj);
    public native void mmxbiProcessBI(long mmxbi, long timestamp);
    public native MMXBIDataStatusEnums mmxbiGetDataStatus(long mmxbi,int param);
    public native MMXBIDataEncodingEnums mmxbiGetDataEncoding(long mmxbi, int param);
    public native int mmxbiGetData(long mmxbi, int param,int encoding, int accuracy,long[] timestamp,int[] value);
    public native void mmxbiClearDataReady(long mmxbi, int param);

    /**
     * Runs on class load, so a missing library throws UnsatisfiedLinkError before any constructor
     * or native call.
     */
    static
    {
          System.loadLibrary("mbdhostHarrierWrapper");
    }

    public void setUsbSerialDriverBaudrate(int baudRate)
    {
        if (mMXObj != null)
        {
             mMXObj.setUsbSerialDriverBaudrate(baudRate);
        }
        else
        {
            Log.e(TAG, "invalid MX object");
        }
    }

    /**
     * write to MX device
     */
    public boolean write(int l, byte[] buffer)
    {
        boolean result = false;
        // A null buffer throws here; an empty one returns false without reaching the wrapped
        // object.
        if(mMXObj != null && buffer.length > 0)
        {
            result = mMXObj.write(l, buffer);
        }
        else
        {
            Log.e(TAG,"failed on write request");
        }
        return result;
    }
}
