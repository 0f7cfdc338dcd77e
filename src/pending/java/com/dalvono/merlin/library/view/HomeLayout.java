/*
 * Splits its height between a top band, where the waveform view and the sensor status view each
 * get the same height, and a parameter layout beneath that takes the rest. The band's share comes
 * from a fraction resource. onFinishInflate finds the three children and must run before the first
 * measure, since onMeasure uses them.
 */
package com.dalvono.merlin.library.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvono.merlin.library.R;

/**
 * Layout with the waveform and sensor status on top and the parameters below
 *
 */
public class HomeLayout extends RelativeLayout {
    private WaveformView mWaveformGLView;
    private View mSensorStatusView;
    private ParameterLayout mParamLayout;
    public static final String TAG = "HomeLayout";

    public HomeLayout(Context context) {
        this(context, null, 0);
    }

    public HomeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Does no setup; the children are looked up once inflation finishes.
     */
    public HomeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Waveform layout
        Resources res = getResources();
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // With base and parent base both 1, the fraction comes back as is; for 0.4 and a height of
        // 1200, the band is 480 px and the parameters get 720.
        float waveformPercent = res.getFraction(R.fraction.waveform_height, 1, 1);
        int waveformHeight = (int)(h * waveformPercent);
        // Waveform trace view
        LayoutParams lp = (LayoutParams)mWaveformGLView.getLayoutParams();
        lp.height = waveformHeight;
        mWaveformGLView.setLayoutParams(lp);
        // Sensor status view
        lp = (LayoutParams)mSensorStatusView.getLayoutParams();
        lp.height = waveformHeight;
        mSensorStatusView.setLayoutParams(lp);
        // Param layout
        lp = (LayoutParams)mParamLayout.getLayoutParams();
        lp.height = h - waveformHeight;
        mParamLayout.setLayoutParams(lp);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        mWaveformGLView = (WaveformView) findViewById(R.id.waveform);
        mSensorStatusView = findViewById(R.id.sensorStatus);
        mParamLayout = (ParameterLayout) findViewById(R.id.paramLayout);

        super.onFinishInflate();
    }
}
