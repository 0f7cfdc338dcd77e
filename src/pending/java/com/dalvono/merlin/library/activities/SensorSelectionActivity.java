/*
 * Lets the user pick a wired or wireless sensor by tapping one of two layouts, saves the choice
 * under KEY_SENSOR_MODE in the default shared preferences, and opens TutorialActivity with the
 * matching tutorial type. On the first pass, when KEY_SHOW_TUTORIAL has never been written, it
 * also writes that key and tells the tutorial to open MerlinActivity when it ends.
 */
package com.dalvono.merlin.library.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvono.merlin.library.R;

/**
 * Activity for sensor selection.
 */
public class SensorSelectionActivity extends Activity {
    /**
     * Preference keys and sensor-mode values that ServiceActivity, TutorialActivity and
     * UserManualActivity read or compare against.
     */
    public static final String KEY_SENSOR_MODE = "pref_sensor_mode";
    public static final String KEY_SHOW_TUTORIAL = "pref_show_tutorial";
    public static final String WIRED = "wired";
    public static final String WIRELESS = "wireless";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_selection);
        RelativeLayout wirelessLayout = (RelativeLayout) findViewById(R.id.wirelessLayout);
        RelativeLayout wiredLayout = (RelativeLayout) findViewById(R.id.wiredLayout);

        wirelessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTutorial(WIRELESS);
            }
        });
        wiredLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTutorial(WIRED);
            }
        });
    }

    /**
     * The mode is committed before the tutorial starts, so the preference listener of an open
     * TutorialActivity or UserManualActivity sees it. Only the presence of KEY_SHOW_TUTORIAL
     * counts, so storing false still marks the tutorial as seen. This activity then finishes
     * itself.
     */
    private void startTutorial(String sensorType) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString(KEY_SENSOR_MODE, sensorType);
        edit.commit();
        boolean shouldStartMerlin = false;
        if (!sharedPref.contains(KEY_SHOW_TUTORIAL)) {
            edit.putBoolean(KEY_SHOW_TUTORIAL, false);
            edit.commit();
            shouldStartMerlin = true;
        }

        Intent intent = new Intent(this, TutorialActivity.class);
        intent.putExtra(TutorialActivity.TUTORIAL_TYPE, sensorType);
        intent.putExtra(TutorialActivity.SHOULD_START_MERLIN, shouldStartMerlin);
        startActivity(intent);
        finish();
    }
}
