/*
 * Renders one parameter's trend as an OpenGL plot, combining the live session with any file
 * sessions loaded for the same parameter type. The constructor binds the current session's
 * parameter and dot, and registers three permanent GL objects: the scale, the current-session
 * curve and the dot. File sessions arrive through onFileSessionLoaded; each adds a
 * SessionParameter for drawing and a FileParameter for time-line updates. setTimeLine pushes a
 * time window to every data source and returns the value range that should be displayed.
 * onRangeUpdated then pushes a chosen range back to every drawable. clear() is synchronized like
 * setTimeLine and onFileSessionLoaded, so the file lists are not altered while a time-line update
 * iterates over them.
 */
package com.dalvono.merlin.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;

import com.dalvono.merlin.library.constant.ParameterConst;
import com.dalvono.merlin.library.database.DatabaseHelper;
import com.dalvono.merlin.library.opengl.Dot;
import com.dalvono.merlin.library.opengl.SessionParameter;
import com.dalvono.merlin.library.opengl.TrendScale;
import com.dalvono.merlin.library.trend.CurrentDot;
import com.dalvono.merlin.library.trend.CurrentParameter;
import com.dalvono.merlin.library.trend.CurrentSession;
import com.dalvono.merlin.library.trend.FileParameter;
import com.dalvono.merlin.library.trend.FileSession;
import com.dalvono.merlin.library.trend.TrendProvider;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unused")
public class TrendPlotView extends MGLSurfaceView implements
        TrendProvider.FileSessionListener,
        TrendView.RangeListener,
        DatabaseHelper.DatabaseListener,
        CurrentSession.CurrentParameterListener {

    public static final String TAG = "TrendPlotView";
    protected final int mParamType;
    protected TrendScale mTrendScale;
    protected Dot mDot;
    protected final float mDotRadious;

    protected CurrentParameter mCurrentParameter;
    protected CurrentDot mCurrentDot;
    protected SessionParameter mCurrentSessionParameter;

    /**
     * mFileParameters and mFileSessionParameters grow together in onFileSessionLoaded and are
     * emptied together in clear.
     */
    protected Vector<FileParameter> mFileParameters = new Vector<FileParameter>();
    /**
     * Keyed by the session's begin timestamp, so each file session is added at most once.
     */
    protected ConcurrentHashMap<Long, SessionParameter> mFileSessionParameters = new ConcurrentHashMap<Long, SessionParameter>();

    public static final int MAX_OUT_OF_RANGE_PADDING_IN_VALUE = 5;

    public TrendPlotView(Context context) {
        this(context, 0);
    }

    public TrendPlotView(Context context, int paramType) {
        this(context, null, paramType);
    }

    public TrendPlotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrendPlotView(Context context, AttributeSet attrs, int paramType) {
        super(context, attrs);

        mParamType = paramType;

        final TrendProvider trendProvider = TrendProvider.getInstance();
        mCurrentParameter = trendProvider.getCurrentSession().getParameter(paramType);
        mCurrentDot = trendProvider.getCurrentSession().getDot(paramType);
        mCurrentDot.setHasNextParam(false);
        mCurrentSessionParameter = new SessionParameter(mParamType);
        mCurrentSessionParameter.setParameter(mCurrentParameter);

        // Dot radius is 6 dp in pixels; setTimeLine also uses it to keep the dot from being
        // clipped at the plot edges.
        mDotRadious = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics());

        mDot = new Dot(mParamType, mDotRadious);
        mDot.setDot(mCurrentDot);

        mTrendScale = new TrendScale();

        // The three permanent GL objects are registered in this order here and again in clear().
        addGlObject(mTrendScale);
        addGlObject(mCurrentSessionParameter);
        addGlObject(mDot);
    }

    public TrendScale getTrendScale() {
        return mTrendScale;
    }

    public CurrentParameter getCurrentParameter() {
        return mCurrentParameter;
    }

    public SessionParameter getSessionParameter() {
        return mCurrentSessionParameter;
    }

    /**
     * Returns the value range to display for the time window tsMin..tsMax. It starts from the
     * union of the data extremes across the current and file parameters, then pads it by 10% per
     * side and widens it to at least 10% of the parameter's full span. Next it clamps it to the
     * parameter limits plus a dot-radius margin. Finally it reopens it so the data extremes plus
     * that margin stay visible.
     */
    public synchronized Pair<Float, Float> setTimeLine(long tsMin, long tsMax, float tsScrPara) {
        mDot.setTimeLine(tsMin, tsMax, tsScrPara);
        mCurrentParameter.updateTimeLine(tsMin, tsMax, tsScrPara);

        for (final FileParameter param : mFileParameters) {
            param.updateTimeLine(tsMin, tsMax, tsScrPara);
        }

        final float paramMaxPara = ParameterConst.PARAM_TO_MAX.get(mParamType, Float.MAX_VALUE);
        final float paramMinPara = ParameterConst.PARAM_TO_MIN.get(mParamType, Float.MIN_VALUE);
        Pair<Float, Float> minMax;
        // Starting with the minimum at the parameter's maximum and vice versa lets any data source
        // with values in range replace both ends; if none reports a range, the pair stays
        // inverted.
        float currentParamMin = paramMaxPara;
        float currentParamMax = paramMinPara;

        minMax = mCurrentParameter.getMinMaxInRange();
        if (minMax != null) {
            if (currentParamMin > minMax.first) {
                currentParamMin = minMax.first;
            }
            if (currentParamMax < minMax.second) {
                currentParamMax = minMax.second;
            }
        }

        for (final FileParameter param : mFileParameters) {
            minMax = param.getMinMaxInRange();
            if (minMax != null) {
                if (currentParamMin > minMax.first) {
                    currentParamMin = minMax.first;
                }
                if (currentParamMax < minMax.second) {
                    currentParamMax = minMax.second;
                }
            }
        }

        // no data
        if (currentParamMin > currentParamMax) {
            currentParamMin = ParameterConst.PARAM_TO_MIN.get(mParamType);
            currentParamMax = ParameterConst.PARAM_TO_MAX.get(mParamType);
        }

        final float newCurParamMin = currentParamMin;
        final float newCurParamMax = currentParamMax;

        // Example with limits 0–100 and data 95–99: the padding is 0.4, giving 94.6–99.4.
        final float padding = (currentParamMax - currentParamMin)
                * 0.1f;

        currentParamMin -= padding;
        currentParamMax += padding;

        // minimum range
        final float mMinRange = (ParameterConst.PARAM_TO_MAX.get(mParamType)
                - ParameterConst.PARAM_TO_MIN.get(mParamType)) * 0.1f;

        // limit range to min
        if (currentParamMax - currentParamMin < mMinRange) {
            // Continuing the example: the span 4.8 is below the minimum 10, so each end moves by
            // 2.6, giving 92.0–102.0.
            final float fix = (mMinRange - (currentParamMax - currentParamMin)) * 0.5f;
            currentParamMax += fix;
            currentParamMin -= fix;
        }

        // Converts the dot radius from pixels to value units; a span of 10 on a 400 px-tall view
        // with a 12 px radius gives 0.3.
        final float padForDotRadious = (currentParamMax - currentParamMin)
                * mDotRadious / getHeight();

        // The example's top of 102.0 is clamped to 100.3; the bottom of 92.0 is above -0.3 and
        // stays.
        if (currentParamMax > ParameterConst.PARAM_TO_MAX.get(mParamType) + padForDotRadious) {
            currentParamMax = ParameterConst.PARAM_TO_MAX.get(mParamType) + padForDotRadious;
        }

        if (currentParamMin < ParameterConst.PARAM_TO_MIN.get(mParamType) - padForDotRadious) {
            currentParamMin = ParameterConst.PARAM_TO_MIN.get(mParamType) - padForDotRadious;
        }

        // The last two checks run after the limit clamp, so unpadded data plus the dot margin
        // always wins. In the example, 92.0 ≤ 94.7 and 100.3 ≥ 99.3, so the result stays (92.0,
        // 100.3).
        if (currentParamMin > newCurParamMin - padForDotRadious) {
            currentParamMin = newCurParamMin - padForDotRadious;
        }

        if (currentParamMax < newCurParamMax + padForDotRadious) {
            currentParamMax = newCurParamMax + padForDotRadious;
        }

        return Pair.create(currentParamMin, currentParamMax);
    }

    @Override
    public synchronized void onFileSessionLoaded(ConcurrentHashMap<Long, FileSession> cache) {

        for (final Map.Entry<Long, FileSession> e : cache.entrySet()) {
            final long tsBegin = e.getKey();
            if (!mFileSessionParameters.containsKey(tsBegin)) {
                final FileSession session = e.getValue();
                final FileParameter fileParam = session.getParameter(mParamType);
                if (fileParam != null) {
                    final SessionParameter sessionParam = new SessionParameter(mParamType);
                    sessionParam.setParameter(fileParam);
                    mFileSessionParameters.put(tsBegin, sessionParam);
                    mFileParameters.add(fileParam);
                    addGlObject(sessionParam);
                    requestRender();
                }
            }
        }
    }

    /**
     * Applies one shared value range to the dot, the live curve and every loaded file session, so
     * all of them map values onto the same vertical scale.
     */
    @Override
    public void onRangeUpdated(float min, float max) {
        mDot.setRange(min, max);
        mCurrentSessionParameter.setRange(min, max);

        for (Map.Entry<Long, SessionParameter> e : mFileSessionParameters.entrySet()) {
            e.getValue().setRange(min, max);
        }
    }

    @Override
    public void onClearAll() {
        clear();
    }

    @Override
    public void onUpdateSession() {
    }

    @Override
    public void onTrimSession() {
        clear();
    }

    /**
     * Drops all file sessions and rebuilds the GL list with only the permanent objects, leaving
     * the live session and dot bound as before.
     */
    private synchronized void clear() {
        mFileSessionParameters.clear();
        mFileParameters.clear();

        clearGlObject();

        addGlObject(mTrendScale);
        addGlObject(mCurrentSessionParameter);
        addGlObject(mDot);

        requestRender();
    }

    @Override
    public void onCurrentParametersAdded() {
        final TrendProvider trendProvider = TrendProvider.getInstance();

        mCurrentParameter = null;
        mCurrentDot = null;
        mCurrentParameter = trendProvider.getCurrentSession().getParameter(mParamType);
        mCurrentDot = trendProvider.getCurrentSession().getDot(mParamType);
        mCurrentSessionParameter.setParameter(mCurrentParameter);
        mDot.setDot(mCurrentDot);
    }
}
