/*
 * Loads the about screen from an XML resource and wires the sensor tutorial entry to open
 * TutorialActivity. The tutorial is set up according to the sensor mode stored in the default
 * shared preferences. Until some sensor mode has been stored, the tutorial entry is disabled.
 */
package com.dalvono.merlin.library.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.dalvono.merlin.library.R;
import com.dalvono.merlin.library.activities.TutorialActivity;

public class AboutPreferenceFragment extends PreferenceFragment {
    public static final String KEY_SENSOR_MODULE_TUTORIAL = "pref_sensor_module_tutorial";
    public static final String KEY_USER_MANUAL = "pref_user_manual";

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.about_preference);
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Only checks that the key is present. Its value is read later, on each click.
        if (!sharedPref.contains("pref_sensor_mode")) {
            findPreference(KEY_SENSOR_MODULE_TUTORIAL).setEnabled(false);
        }

        findPreference(KEY_SENSOR_MODULE_TUTORIAL).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), TutorialActivity.class);
                intent.putExtra("shouldStartMerlin", false);
                // A missing key falls back to "wired". A stored value that is neither "wired" nor
                // "wireless" adds no tutorialType extra, but the activity still starts.
                if(sharedPref.getString("pref_sensor_mode", "wired").equals("wired"))//wired mode
                    intent.putExtra("tutorialType", "wired");
                else if (sharedPref.getString("pref_sensor_mode", "wired").equals("wireless"))//wireless mode
                    intent.putExtra("tutorialType", "wireless");

                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            }
        });

    }


}
