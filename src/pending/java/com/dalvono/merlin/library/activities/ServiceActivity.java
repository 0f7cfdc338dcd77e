/*
 * Turns off the application's splash flag, then branches on whether a sensor mode is stored. With
 * none stored, it defaults to wired, marks the tutorial as seen and opens the wired tutorial with
 * instructions to start MerlinActivity afterward. Otherwise it broadcasts the no-history-stack
 * action, which makes any TutorialActivity that would launch MerlinActivity finish, and then
 * starts DalvonoService. In both branches it finishes without setting a layout.
 */
package com.dalvono.merlin.library.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dalvono.harrier.library.classes.DalvonoService;
import com.dalvono.merlin.library.MerlinApplication;
import com.dalvono.merlin.library.R;

/**
 * This class is responsible for starting the DalvonoService.
 */

public class ServiceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MerlinApplication application = (MerlinApplication) getApplication();
        // Clearing this flag makes SplashActivity call startMerlin straight from onCreate instead
        // of showing its layout.
        application.setShouldShowSplash(false);

        String actionNoHistoryStack = getResources().getString(R.string.action_no_history_stack);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        if (!sharedPref.contains(SensorSelectionActivity.KEY_SENSOR_MODE)) {
            // If no sensor selection has been made
            SharedPreferences.Editor edit = sharedPref.edit();
            edit.putString(SensorSelectionActivity.KEY_SENSOR_MODE, SensorSelectionActivity.WIRED);
            edit.putBoolean(SensorSelectionActivity.KEY_SHOW_TUTORIAL, false);
            edit.commit();
            // Play the wired tutorial
            Intent intent = new Intent(this, TutorialActivity.class);
            intent.putExtra(TutorialActivity.TUTORIAL_TYPE, SensorSelectionActivity.WIRED);
            intent.putExtra(TutorialActivity.SHOULD_START_MERLIN, true);
            startActivity(intent);
            finish();
        } else {
            // If a sensor has been selected, close the tutorial stack and start the service.
            Intent noHistoryStackIntent = new Intent(actionNoHistoryStack);
            sendBroadcast(noHistoryStackIntent);
            Intent intent = new Intent(this, DalvonoService.class);
            startService(intent);
            finish();
        }
    }
}
