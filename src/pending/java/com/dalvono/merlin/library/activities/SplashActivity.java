package com.dalvono.merlin.library.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.dalvono.merlin.library.MerlinApplication;
import com.dalvono.merlin.library.R;

/**
 * Android UI activity which displays a splash page for 1 second when Merlin is
 * launched.
 */

public class SplashActivity extends Activity {
    /**
     * Milliseconds, as Handler.postDelayed expects.
     */
    public static final int SPLASH_DURATION = 1000;

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MerlinApplication application = (MerlinApplication) getApplication();

        // startMerlin calls finish() here, inside onCreate, so onResume never runs and no delayed
        // start is posted.
        if (!application.shouldShowSplash()) {
            // If the splash screen was already shown, move on without it.
            startMerlin();
        } else {
            setContentView(R.layout.splash);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume and removed in onPause, so leaving and returning restarts the
        // full wait.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startMerlin();
            }
        }, SPLASH_DURATION);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drop any pending handlers
        mHandler.removeCallbacksAndMessages(null);
    }

    public void startMerlin() {
        // On such devices the tutorial and sensor selection are skipped entirely, and
        // KEY_SHOW_TUTORIAL stays unset.
        if (!getPackageManager().hasSystemFeature("android.hardware.usb.host")
                && !getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            // If BLE / OTG are not supported on the device, just display MerlinActivity
            MerlinApplication application = (MerlinApplication) getApplication();
            application.setShouldShowSplash(false);

            Intent intent = new Intent(this, MerlinActivity.class);
            // SINGLE_TOP reuses MerlinActivity if it is already on top instead of stacking a
            // second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            // BLE / OTG are supported on the device
            // Check if user has gone through tutorial.
            // Tutorial preference empty means that the user has not seen the tutorial before.
            if (!PreferenceManager.getDefaultSharedPreferences(this).contains(
                    SensorSelectionActivity.KEY_SHOW_TUTORIAL)) {
                // If the user has not gone through the tutorial, then start SensorSelectionActivity
                Intent intent = new Intent(this, SensorSelectionActivity.class);
                startActivity(intent);
            } else {
                // If the user has gone through the tutorial, then MerlinActivity
                Intent intent = new Intent(this, MerlinActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            // Mark that the splash screen has been shown.
            MerlinApplication application = (MerlinApplication) getApplication();
            application.setShouldShowSplash(false);
            finish();
        }
    }
}
