/*
 * Displays a PDF user manual from the app's assets, choosing the wired or wireless file from the
 * userManualType extra, and closes itself if the stored sensor mode changes to the other type. The
 * preference listener is registered in onCreate and removed in onDestroy. As in TutorialActivity,
 * start and stop calls to ActivityLifeCycleHandler bracket the visible period.
 */
package com.dalvono.merlin.library.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.joanzapata.pdfview.PDFView;
import com.dalvono.harrier.library.classes.ActivityLifeCycleHandler;
import com.dalvono.merlin.library.R;

/**
 * This class is responsible for showing the user manual provided
 * the user manual type. The user manual can only be Wired or
 * Wireless.
 */
public class UserManualActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private String userManualType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_manual);
        Intent intent = getIntent();
        userManualType = intent.getExtras().getString("userManualType");
        PDFView userManual = (PDFView) findViewById(R.id.user_manual_view);

        PDFView.Configurator configurator = null;
        // The asset name joins the manual-name string, the locale_name string and .pdf, so each
        // locale needs its own file under that name. A type that matches neither constant leaves
        // configurator null, and nothing is loaded.
        if (userManualType.equals(SensorSelectionActivity.WIRED)) {
            // Load wired user manual
            configurator = userManual.fromAsset(getResources().getString(R.string.wired_user_manual_name)
                    + getResources().getString(R.string.locale_name) + ".pdf");
        } else if (userManualType.equals(SensorSelectionActivity.WIRELESS)) {
            // Load wireless user manual
            configurator = userManual.fromAsset(getResources().getString(R.string.wireless_user_manual_name)
                    + getResources().getString(R.string.locale_name) + ".pdf");
        }

        if (configurator != null) {
            // Options are set on the configurator before load, which starts loading the document
            // with them.
            configurator.defaultPage(1);
            configurator.showMinimap(true);
            configurator.enableSwipe(true);
            configurator.load();
        }

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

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
     * Compares the new mode to the manual type, and a removed key reads as wired. So on removal, a
     * wireless manual closes while a wired one stays open.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        if (SensorSelectionActivity.KEY_SENSOR_MODE.equals(key)) {
            String sensorMode = sharedPreferences.getString(SensorSelectionActivity.KEY_SENSOR_MODE, SensorSelectionActivity.WIRED);
            if (!sensorMode.equals(userManualType)) {
                finish();
            }
        }
    }
}
