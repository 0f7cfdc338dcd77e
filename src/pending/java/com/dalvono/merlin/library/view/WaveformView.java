/*
 * Routes each incoming pair of pleth and signal-quality samples into two drawable objects, a Pleth
 * and a SigIq, which share the same bar width, sampling rate and screen orientation. The
 * orientation is set at construction and again on every configuration change. Rendering is
 * requested only after every second sample rather than on each one. updateSamplingRate sets both
 * objects' interval and then adds them to the surface; clearSurface removes the surface's objects
 * and resetSurface resets the two objects' data, each followed by a redraw.
 */
package com.dalvono.merlin.library.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dalvono.harrier.library.classes.IProtocol;
import com.dalvono.merlin.library.R;
import com.dalvono.merlin.library.opengl.MRenderer;
import com.dalvono.merlin.library.opengl.Pleth;
import com.dalvono.merlin.library.opengl.SigIq;

public class WaveformView extends MGLSurfaceView
        implements IProtocol.NewWaveValueListener {

    public static final int DEFAULT_SAMPLING_RATE = 16;
    public static final int DURATION_PORTRAIT = 5625;
    public static final int DURATION_LANDSCAPE = 10000;
    // Number of new values between two render requests
    private static final int DEFERRED_REQUEST_CNT = 2;
    private int mDeferredRequestCnt = DEFERRED_REQUEST_CNT;
    /**
     * The pleth range spans the full signed 16-bit range, while signal quality runs from 0 to 1.
     */
    private static final float PLETH_MIN = -32768;
    private static final float PLETH_MAX = 32767;
    private static final float SIG_IQ_MIN = 0;
    private static final float SIG_IQ_MAX = 1;
    public static final float LINE_WIDTH = 3.0f;
    public static final int BAR_WIDTH = 100;

    private Pleth mPleth;
    private SigIq mSigIq;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts the 100 dp bar width to pixels for this screen, so a display with density 2
        // gives 200 px.
        int barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BAR_WIDTH, context.getResources().getDisplayMetrics());
        //Pleth
        mPleth = new Pleth(barWidth, PLETH_MIN, PLETH_MAX, DEFAULT_SAMPLING_RATE);
        //SigIq
        mSigIq = new SigIq(barWidth, SIG_IQ_MIN, SIG_IQ_MAX, DEFAULT_SAMPLING_RATE);
        mPleth.setOrientation(getResources().getConfiguration().orientation);
        mSigIq.setOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    protected MRenderer createRenderer() {
        return new MRenderer(getContext().getResources().getColor(R.color.waveform_bg));
    }

    @Override
    public void newValue(long timeStamp, float pleth, float sigIq) {
        mPleth.newValue(timeStamp, pleth);
        mSigIq.newValue(timeStamp, sigIq);

        // Starting at 2, the counter reaches 0 on every second sample, requests a render and
        // resets. The sample in between still reaches both objects, just without its own redraw.
        mDeferredRequestCnt--;
        if (mDeferredRequestCnt <= 0) {
            mDeferredRequestCnt = DEFERRED_REQUEST_CNT;
            requestRender();
        }
    }

    @Override
    public void reset() {
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        mPleth.setOrientation(newConfig.orientation);
        mSigIq.setOrientation(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    public void updateSamplingRate(int samplingInterval) {
        mPleth.setSamplingInterval(samplingInterval);
        mSigIq.setSamplingInterval(samplingInterval);
        // Both objects are added to the surface here, after their new interval is set, rather than
        // in the constructor.
        addGlObject(mPleth);
        addGlObject(mSigIq);
    }

    public void clearSurface() {
        clearGlObject();
        requestRender();
    }

    public void resetSurface() {
        mPleth.reset();
        mSigIq.reset();
        requestRender();
    }
}
