/*
 * Shows a three-page swipeable tutorial for one sensor type, taken from the TUTORIAL_TYPE extra,
 * with a page indicator and a skip button. Skipping or swiping past the last page ends the
 * tutorial and, when SHOULD_START_MERLIN was set, opens MerlinActivity first. While open, it
 * listens for sensor-mode preference changes and for the no-history-stack broadcast from
 * ServiceActivity. It finishes itself when the stored mode no longer matches its type, or on that
 * broadcast when it was meant to start MerlinActivity. Both listeners are registered in onCreate
 * and removed in onDestroy.
 */
package com.dalvono.merlin.library.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.Button;

import com.dalvono.harrier.library.classes.ActivityLifeCycleHandler;
import com.dalvono.merlin.library.R;
import com.dalvono.merlin.library.fragments.TutorialFragment;
import com.dalvono.merlin.library.view.TutorialPager;
import com.viewpagerindicator.CirclePageIndicator;

public class TutorialActivity extends FragmentActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, TutorialPager.OnSwipeOutListener {
    public static final String TUTORIAL_TYPE = "tutorialType";
    public static final String SHOULD_START_MERLIN = "shouldStartMerlin";
    private String mTutorialType;
    private boolean mShouldStartMerlin;

    /**
     * Registered for the action named by R.string.action_no_history_stack. Only tutorials launched
     * with SHOULD_START_MERLIN set close here; those launched with it false stay open.
     */
    private BroadcastReceiver mNoHistoryStackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(getResources().getString(R.string.action_no_history_stack))) {
                if (mShouldStartMerlin) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        Intent intent = getIntent();
        // Both values come from the launching intent's extras, so callers must supply them;
        // SensorSelectionActivity and ServiceActivity both do.
        mTutorialType = intent.getExtras().getString(TutorialActivity.TUTORIAL_TYPE);
        mShouldStartMerlin = intent.getExtras().getBoolean(TutorialActivity.SHOULD_START_MERLIN);

        Button skipTutorial = (Button) findViewById(R.id.skipTutorial);
        skipTutorial.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                shouldStartMerlin();
            }
        });

        TutorialPager pager = (TutorialPager) findViewById(R.id.tutorialPager);
        pager.setOnSwipeOutListener(this);
        pager.setAdapter(new TutorialPagerAdapter(getSupportFragmentManager(), this, mTutorialType));
        CirclePageIndicator circleIndicator = ((CirclePageIndicator) findViewById(R.id.circleIndicator));
        circleIndicator.setViewPager(pager);

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
            .registerOnSharedPreferenceChangeListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(getResources().getString(R.string.action_no_history_stack));
        registerReceiver(mNoHistoryStackReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mNoHistoryStackReceiver);
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * ActivityLifeCycleHandler.start runs before super.onStart and stop runs after super.onStop,
     * so the pair brackets the visible period.
     */
    @Override
    protected void onStart() {
        ActivityLifeCycleHandler.start();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityLifeCycleHandler.stop();
    }

    /**
     * Closes the tutorial when the sensor mode changes to a different type, and a removed key
     * reads as wired. For example, a wireless tutorial finishes once the mode is set to wired,
     * while writing wireless again keeps it open.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        if (SensorSelectionActivity.KEY_SENSOR_MODE.equals(key)) {
            String sensorMode = sharedPreferences.getString(SensorSelectionActivity.KEY_SENSOR_MODE, SensorSelectionActivity.WIRED);
            if (!sensorMode.equals(mTutorialType)) {
                finish();
            }
        }
    }

    /**
     * Builds each page fragment on demand from resource names and passes only integer resource ids
     * in the fragment arguments.
     */
    public static class TutorialPagerAdapter extends FragmentStatePagerAdapter {
        private final static int NUM_TUTORIAL_PAGES = 3;
        private Context mContext;
        private String mTutorialType;

        public TutorialPagerAdapter(FragmentManager fm, Context context, String tutorialType) {
            super(fm);

            mContext = context;
            mTutorialType = tutorialType;
        }

        @Override
        public Fragment getItem(int position) {
            TutorialFragment fragment = new TutorialFragment();
            Bundle args = new Bundle();
            Resources res = mContext.getResources();
            int drawableResId;
            int titleResId;
            int descResId;
            // The last page is shared by all tutorial types
            if (position != 2) {
                // Pages 0 and 1 are type-specific and use one-based numbers in their names. For
                // type wired at position 0, the drawable is wired_tutorial_1 and the strings are
                // wired_tutorial_1_title and wired_tutorial_1_description. getIdentifier returns 0
                // when a name has no matching resource.
                drawableResId = res.getIdentifier(mTutorialType + "_tutorial_" + (position + 1),
                        "drawable", mContext.getPackageName());
                titleResId = res.getIdentifier(mTutorialType + "_tutorial_" + (position + 1) +
                        "_title", "string", mContext.getPackageName());
                descResId = res.getIdentifier(mTutorialType + "_tutorial_" + (position + 1) +
                        "_description", "string", mContext.getPackageName());
            }
            else {
                drawableResId = res.getIdentifier("common_tutorial",
                        "drawable", mContext.getPackageName());
                titleResId = res.getIdentifier("common_tutorial_title",
                        "string", mContext.getPackageName());
                descResId = res.getIdentifier("common_tutorial_description",
                        "string", mContext.getPackageName());
            }

            args.putInt("drawable", drawableResId);
            args.putInt("title", titleResId);
            args.putInt("description", descResId);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public int getCount() {
            return NUM_TUTORIAL_PAGES;
        }
    }

    @Override
    public void onSwipeOutAtEnd() {
        shouldStartMerlin();
    }

    /**
     * Starts MerlinActivity only when the launcher asked for it. The tutorial finishes either way,
     * so without that flag it just returns to whatever screen lies below it.
     */
    private void shouldStartMerlin() {
        if (mShouldStartMerlin) {
            Intent intent = new Intent(this, MerlinActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }
}
