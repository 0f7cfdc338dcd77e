/*
 * Places four ParameterView children (SpO2, pulse rate, perfusion index, pleth variability index)
 * in fixed proportions for landscape or portrait. The layout changes with mNumWellParam, the
 * number of shown parameters flagged as well parameters. onFinishInflate finds the children, keys
 * them by their parameter type, and restores which ones were visible last time from a JSON list in
 * default SharedPreferences. updateLayout takes a protocol's parameter list, shows and hides
 * children to match, recounts mNumWellParam and saves the list again. onMeasure and onLayout read
 * that count and the orientation. getListeners passes the children to the protocol as value
 * listeners.
 */
package com.dalvono.merlin.library.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.dalvono.harrier.library.classes.IProtocol;
import com.dalvono.merlin.library.R;
import com.dalvono.merlin.library.constant.ParameterConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParameterLayout extends ViewGroup {
    public static final String TAG = "ParameterLayout";
    public static final String KEY_LAST_USED_PARAMETERS = "pref_key_last_used_parameters";
    private ParameterView mSpO2;
    private ParameterView mPulseRate;
    private ParameterView mPerfusionIndex;
    private ParameterView mPlethVariabilityIndex;
    /**
     * Children keyed by their mParamType. updateLayout, getListeners and reset reach children only
     * through this map.
     */
    private SparseArray <ParameterView> mParameterViews = new SparseArray<ParameterView>();
    /**
     * Count of visible well parameters. It divides the width of the bottom row in onMeasure, and 0
     * selects the two-view arrangement.
     */
    private int mNumWellParam = 0;

    public ParameterLayout(Context context) {
        this(context, null);
    }

    public ParameterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParameterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        mSpO2 = (ParameterView) findViewById(R.id.home_spo2);
        mPulseRate = (ParameterView) findViewById(R.id.home_pulse_rate);
        mPerfusionIndex = (ParameterView) findViewById(R.id.home_perfusion_index);

        mPlethVariabilityIndex = (ParameterView) findViewById(R.id.home_pleth_variability_index);
        // The four children must exist in the inflated XML with these ids, or the calls below fail
        // on null.
        mParameterViews.put(mSpO2.mParamType, mSpO2);
        mParameterViews.put(mPulseRate.mParamType, mPulseRate);
        mParameterViews.put(mPerfusionIndex.mParamType, mPerfusionIndex);
        mParameterViews.put(mPlethVariabilityIndex.mParamType, mPlethVariabilityIndex);
        for (int i = 0; i < mParameterViews.size(); i++) {
            int key = mParameterViews.keyAt(i);
            mParameterViews.get(key).setBackgroundResource(R.drawable.parameter_border);
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The stored value is a JSON object whose single key, the same preference key, holds an
        // array of parameter types.
        if (sharedPref.contains(KEY_LAST_USED_PARAMETERS)) {
            try {
                JSONObject jsonObject = new JSONObject(sharedPref.getString(KEY_LAST_USED_PARAMETERS, null));
                JSONArray jsonArray = jsonObject.getJSONArray(KEY_LAST_USED_PARAMETERS);
                // Hide the parameters that weren't enabled the last time they were stored
                if (jsonArray != null) {
                    ArrayList<Integer> lastUsedParamList = new ArrayList<Integer>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        lastUsedParamList.add(jsonArray.getInt(i));
                    }
                    for (int i = 0; i < mParameterViews.size(); i++) {
                        int key = mParameterViews.keyAt(i);
                        if (!lastUsedParamList.contains(key)) {
                            mParameterViews.get(key).setVisibility(View.GONE);
                        } else if (ParameterConst.PARAM_PROPERTIES.get(key).isWellParam()) {
                            mNumWellParam ++;
                        }
                    }
                } else {
                    // With no stored list, one well parameter is assumed and only the pleth
                    // variability view is hidden.
                    mNumWellParam = 1;
                    mPlethVariabilityIndex.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // If the stored JSON cannot be parsed, visibility stays as inflated and
                // mNumWellParam stays 0, so the two-view layout is measured.
                e.printStackTrace();
            }
        } else {
            mNumWellParam = 1;
            mPlethVariabilityIndex.setVisibility(View.GONE);
        }
        mSpO2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                Resources res = context.getResources();
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(Html.fromHtml(res.getString(R.string.popup_spo2_title)))
                        .setMessage(Html.fromHtml(res.getString(R.string.popup_spo2_desc)));
                builder.setNeutralButton(res.getString(R.string.dismiss), null);
                builder.create().show();
            }
        });

        mPulseRate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                Resources res = context.getResources();
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(Html.fromHtml(res.getString(R.string.popup_pr_title)))
                        .setMessage(Html.fromHtml(res.getString(R.string.popup_pr_desc)));
                builder.setNeutralButton(res.getString(R.string.dismiss), null);
                builder.create().show();
            }
        });

        mPerfusionIndex.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                Resources res = context.getResources();
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                String description;
                // The perfusion index help text depends on the "pref_sensor_mode" preference; a
                // missing value counts as "wired".
                if (sharedPref.getString("pref_sensor_mode", "wired").equals("wired")) {
                    description = res.getString(R.string.popup_pi_desc);
                } else {
                    description = res.getString(R.string.popup_pi_desc_wireless);
                }
                builder.setTitle(Html.fromHtml(res.getString(R.string.popup_pi_title)))
                        .setMessage(Html.fromHtml(description));
                builder.setNeutralButton(res.getString(R.string.dismiss), null);
                builder.create().show();
            }
        });

        mPlethVariabilityIndex.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                Resources res = context.getResources();
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(Html.fromHtml(res.getString(R.string.popup_pvi_title)))
                        .setMessage(Html.fromHtml(res.getString(R.string.popup_pvi_desc)));
                builder.setNeutralButton(res.getString(R.string.dismiss), null);
                builder.create().show();
            }
        });

        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Resources res = getResources();
        final Configuration config = res.getConfiguration();
        final int h = MeasureSpec.getSize(heightMeasureSpec);
        final int w = MeasureSpec.getSize(widthMeasureSpec);
        // Landscape puts SpO2 in a left column 55% of the width. The right 45% holds pulse rate on
        // top and the well parameters along the bottom.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mNumWellParam > 0) {
                int spo2WidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (0.55f * w),
                        MeasureSpec.EXACTLY);
                int spo2HeightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
                mSpO2.measure(spo2WidthMeasureSpec, spo2HeightMeasureSpec);
                // Make PR-x Size for landscape
                int pulseRateWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (0.45f * w),
                        MeasureSpec.EXACTLY);
                int pulseRateHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (0.60f * h),
                        MeasureSpec.EXACTLY);
                mPulseRate.measure(pulseRateWidthMeasureSpec, pulseRateHeightMeasureSpec);

                // Make pi-x Size for landscape
                int perfusionIndexWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(0.45f * (w/mNumWellParam)),
                        MeasureSpec.EXACTLY);
                int perfusionIndexHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(0.40f * h),
                        MeasureSpec.EXACTLY);
                mPerfusionIndex.measure(perfusionIndexWidthMeasureSpec, perfusionIndexHeightMeasureSpec);
                // Make PVI-x Size for landscape
                int plethVariabilityIndexWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(0.45f * (w/mNumWellParam)),
                        MeasureSpec.EXACTLY);
                int plethVariabilityIndexHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(0.40f * h),
                        MeasureSpec.EXACTLY);
                mPlethVariabilityIndex.measure(plethVariabilityIndexWidthMeasureSpec,
                        plethVariabilityIndexHeightMeasureSpec);
            } else {
                int spo2WidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (0.55f * w),
                        MeasureSpec.EXACTLY);
                int spo2HeightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
                mSpO2.measure(spo2WidthMeasureSpec, spo2HeightMeasureSpec);
                // Make PR-x Size for landscape
                int pulseRateWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(0.45f*w),
                        MeasureSpec.EXACTLY);
                int pulseRateHeightMeasureSpec = MeasureSpec.makeMeasureSpec(h,
                        MeasureSpec.EXACTLY);
                mPulseRate.measure(pulseRateWidthMeasureSpec, pulseRateHeightMeasureSpec);

            }
        } else {
            // Portrait stacks full-width rows: SpO2 and pulse rate at 40% of the height each and
            // the well parameters at 20%, so with h = 1000 they are 400, 400 and 200px.
            if (mNumWellParam > 0) {
                int spo2WidthMeasureSpec = MeasureSpec.makeMeasureSpec(w,MeasureSpec.EXACTLY);
                int spo2HeightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(0.4f * h),
                        MeasureSpec.EXACTLY);
                mSpO2.measure(spo2WidthMeasureSpec, spo2HeightMeasureSpec);
                // Make PR-x Size
                int pulseRateWidthMeasureSpec = MeasureSpec.makeMeasureSpec(w,MeasureSpec.EXACTLY);
                int pulseRateHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(0.4f * h),
                        MeasureSpec.EXACTLY);
                mPulseRate.measure(pulseRateWidthMeasureSpec, pulseRateHeightMeasureSpec);
                // Make pi-x Size
                int perfusionIndexWidthMeasureSpec = MeasureSpec.makeMeasureSpec(w/mNumWellParam,
                        MeasureSpec.EXACTLY);
                int perfusionIndexHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(0.2f * h),
                        MeasureSpec.EXACTLY);
                mPerfusionIndex.measure(perfusionIndexWidthMeasureSpec, perfusionIndexHeightMeasureSpec);
                // Make PVI-x Size
                int plethVariabilityIndexWidthMeasureSpec = MeasureSpec.makeMeasureSpec(w/mNumWellParam,
                        MeasureSpec.EXACTLY);
                int plethVariabilityIndexHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(0.2f * h),
                        MeasureSpec.EXACTLY);
                mPlethVariabilityIndex.measure(plethVariabilityIndexWidthMeasureSpec, plethVariabilityIndexHeightMeasureSpec);
            } else {
                // With no well parameters, SpO2 and pulse rate split the height evenly.
                int spo2WidthMeasureSpec = MeasureSpec.makeMeasureSpec(w,MeasureSpec.EXACTLY);
                int spo2HeightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(0.5f * h),
                        MeasureSpec.EXACTLY);
                mSpO2.measure(spo2WidthMeasureSpec, spo2HeightMeasureSpec);
                // Make PR-x Size for portrait
                int pulseRateWidthMeasureSpec = MeasureSpec.makeMeasureSpec(w,MeasureSpec.EXACTLY);
                int pulseRateHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(0.5f * h),
                        MeasureSpec.EXACTLY);
                mPulseRate.measure(pulseRateWidthMeasureSpec, pulseRateHeightMeasureSpec);
            }
        }
        // The layout's own size comes from the default View measurement of the incoming specs; the
        // children keep the sizes measured above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Resources res = getResources();
        final Configuration config = res.getConfiguration();
        int w = r - l;
        int h = b - t;
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Positions come only from the children's measured sizes, so this depends on the most
            // recent onMeasure for the current orientation.
            mSpO2.layout(0, 0, mSpO2.getMeasuredWidth(), h);
            mPulseRate.layout(mSpO2.getMeasuredWidth(), 0, w, mPulseRate.getMeasuredHeight());
            // The perfusion index sits at the bottom, just right of the SpO2 column; the pleth
            // variability view sits in the bottom-right corner.
            mPerfusionIndex.layout(mSpO2.getMeasuredWidth(),
                    h - mPerfusionIndex.getMeasuredHeight(),
                    mSpO2.getMeasuredWidth() + mPerfusionIndex.getMeasuredWidth(),
                    h);
            mPlethVariabilityIndex.layout(w - mPlethVariabilityIndex.getMeasuredWidth(),
                    h - mPlethVariabilityIndex.getMeasuredHeight(), w, h);
        } else {
            // In portrait the well parameters start below the SpO2 and pulse rate rows: perfusion
            // index on the left, pleth variability on the right.
            int wellTop = mSpO2.getMeasuredHeight() + mPulseRate.getMeasuredHeight();
            mSpO2.layout(0, 0, w, mSpO2.getMeasuredHeight());
            mPulseRate.layout(0, mSpO2.getMeasuredHeight(), w, wellTop);
            mPerfusionIndex.layout(0, wellTop, mPerfusionIndex.getMeasuredWidth(), h);
            mPlethVariabilityIndex.layout(w - mPlethVariabilityIndex.getMeasuredWidth(),
                    wellTop, w, h);
        }
    }

    /**
     * add and remove each build a fresh map from getListeners, so the protocol gets the same
     * type-to-view pairs both times.
     */
    public void addListeners(IProtocol protocol) {
        protocol.addParameterListeners(getListeners(protocol));
    }

    public void removeListeners(IProtocol protocol) {
        protocol.removeParameterListeners(getListeners(protocol));
    }

    /**
     * Maps each parameter type the protocol reports to the child view for that type. A type with
     * no matching child maps to null.
     */
    public Map<Integer, IProtocol.NewValueListener> getListeners(IProtocol protocol) {
        ArrayList<Integer> paramList = protocol.getParameterList();
        Map<Integer, IProtocol.NewValueListener> listeners =
                new HashMap<Integer, IProtocol.NewValueListener>();
        for (int paramType : paramList) {
            listeners.put(paramType, mParameterViews.get(paramType));
        }
        return listeners;
    }

    public void updateLayout(IProtocol protocol) {
        // The count is rebuilt from scratch, so a repeat call with the same protocol gives the
        // same value.
        mNumWellParam = 0;
        ArrayList<Integer> paramList = protocol.getParameterList();
        for (int paramType : paramList) {
            if (ParameterConst.PARAM_PROPERTIES.get(paramType).isWellParam()) {
                mNumWellParam++;
            }
            // Every parameter the protocol lists needs a child in the map, or this lookup returns
            // null.
            if (mParameterViews.get(paramType).getVisibility() == View.GONE) {
                mParameterViews.get(paramType).setVisibility(View.VISIBLE);
            }
        }
        // Hide not supported parameters
        for (int i = 0; i < mParameterViews.size(); i++) {
            int key = mParameterViews.keyAt(i);
            if (!paramList.contains(key)) {
                mParameterViews.get(key).setVisibility(View.GONE);
            }
        }
        JSONObject jsonObject;
        try {
            // The list is saved in the same object-wrapped array shape that onFinishInflate reads
            // back, so the visible set survives the next inflation.
            JSONArray jsonArray = new JSONArray(paramList);
            jsonObject = new JSONObject();
            jsonObject.put(KEY_LAST_USED_PARAMETERS, jsonArray);
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(KEY_LAST_USED_PARAMETERS, jsonObject.toString());
            // commit writes synchronously on the calling thread before returning.
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes reset to every child in the map, whether it is visible or hidden.
     */
    public void reset() {
        for (int i = 0; i < mParameterViews.size(); i++) {
            int paramType = mParameterViews.keyAt(i);
            mParameterViews.get(paramType).reset();
        }
    }
}
