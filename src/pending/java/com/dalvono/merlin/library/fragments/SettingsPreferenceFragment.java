/*
 * Manages two settings: the sensor mode ("wired" or "wireless", stored under pref_sensor_mode) and
 * the paired BLE device (a long stored under pref_paired_device, where 0 means none). The click
 * handlers for both preferences only write SharedPreferences. onSharedPreferenceChanged then
 * updates summaries, enables the paired-device row only in wireless mode, and closes the mode
 * chooser. A binding to DalvonoService, held from onCreate to onDestroy, delivers
 * device-connection changes. These decide whether the mode can be switched, and they close
 * whichever mode dialog no longer applies.
 */
package com.dalvono.merlin.library.fragments;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dalvono.harrier.library.classes.DalvonoService;
import com.dalvono.merlin.library.R;
import com.dalvono.merlin.library.activities.BLEPairingActivity;
import com.dalvono.merlin.library.preference.SimplePreference;

public class SettingsPreferenceFragment extends PreferenceFragment implements
                    SharedPreferences.OnSharedPreferenceChangeListener, DalvonoService.DeviceListener {

    /**
     * Preference keys for the two rows defined in settings_preference. They differ from the
     * SharedPreferences keys that hold the values, which are pref_sensor_mode and
     * pref_paired_device.
     */
    public static final String KEY_CURRENT_MODE_ON = "pref_current_mode_on";
    public static final String KEY_PAIRED_DEVICE_ON = "pref_paired_device_on";

    private String[] mSensorModeListArray;

    /**
     * Holds the selected sensor mode: 0 for wired, 1 for wireless. It is also an index into
     * mSensorModeListArray and the preselected item of the chooser. It stays -1 until a stored
     * mode is read or chosen.
     */
    private int mCurrentMode = -1;
    private SimplePreference mSensorModePreference;
    private SimplePreference mPairedDevicePreference;
    /**
     * References to the two mode dialogs are kept so that onIsDeviceConnected and
     * onSharedPreferenceChanged can dismiss the one that no longer fits the current state. Each is
     * set to null once it is dismissed.
     */
    private AlertDialog mSensorModeDialog;
    private AlertDialog mModeSwitchAlert;
    private DalvonoService mService;
    /**
     * Both start false. Mode-switch clicks are ignored until the service connects, and
     * onIsDeviceConnected updates mIsDeviceConnected.
     */
    private boolean mBound;
    private boolean mIsDeviceConnected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_preference);

        // The same array resource supplies both the chooser items and the summary text, so the
        // positions 0 and 1 match the stored modes.
        mSensorModeListArray = getResources().getStringArray(R.array.sensorModeListArray);
        mSensorModePreference = (SimplePreference) findPreference(KEY_CURRENT_MODE_ON);
        mPairedDevicePreference = (SimplePreference) findPreference(KEY_PAIRED_DEVICE_ON);
        // Disable paired device preference by default
        mPairedDevicePreference.setEnabled(false);

        // If neither USB host nor BLE is available, disable the sensor mode preference
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST) &&
                !getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            mSensorModePreference.setEnabled(false);
        }

        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPref.registerOnSharedPreferenceChangeListener(this);

        // The summary is built from the stored id. For example, an id of 1234 shows the module
        // name followed by " 1234", while 0 shows the default summary.
        long pairedDevice = sharedPref.getLong("pref_paired_device", 0);
        if (pairedDevice == 0) {
            mPairedDevicePreference.setSummary(R.string.pref_paired_device_summary);
        }
        else {
            mPairedDevicePreference.setSummary(getResources().getString(R.string.talon_module_info_name) +
                    " " + pairedDevice);
        }

        mPairedDevicePreference.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // If BLE is not available, show a dialog indicating that
                        // pairing is not available
                        if (!getActivity().getPackageManager().hasSystemFeature(
                                PackageManager.FEATURE_BLUETOOTH_LE)) {
                            // Pairing needs BLE. Without it, the click only shows an informational
                            // dialog and nothing is stored.
                            final AlertDialog.Builder builder =
                                new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.popup_ble_not_supported_title)
                                .setMessage(R.string.popup_ble_not_supported_desc)
                                .setNegativeButton(R.string.dismiss,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Dismisses popup window
                                            }
                                        });
                            builder.create().show();
                        }
                        else {
                            // The id is read again at click time, because it may have changed
                            // since onCreate. A non-zero value offers to forget the device instead
                            // of starting a new pairing.
                            long pairedDevice = sharedPref.getLong("pref_paired_device", 0);
                            if (pairedDevice != 0) {
                                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                        .setMessage(R.string.forget_device)
                                        .setPositiveButton(R.string.ok,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                                        // Writing 0 marks the device as forgotten. The
                                                        // commit fires onSharedPreferenceChanged, which
                                                        // resets the summary.
                                                        SharedPreferences.Editor edit = sharedPref.edit();
                                                        edit.putLong("pref_paired_device", 0);
                                                        edit.commit();
                                                    }
                                                })
                                        .setNegativeButton(R.string.cancel,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        // Do nothing
                                                    }
                                                });
                                builder.create().show();
                            }
                            else {
                                BluetoothManager bluetoothManager = (BluetoothManager) getActivity().
                                        getSystemService(Context.BLUETOOTH_SERVICE);
                                BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
                                // Pairing starts only with an adapter that exists and is enabled.
                                // Otherwise the user is asked, through a short toast, to turn
                                // Bluetooth on.
                                if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                                    Toast.makeText(getActivity(), R.string.turn_on_bluetooth,
                                            Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    Intent intent = new Intent(getActivity(), BLEPairingActivity.class);
                                    // SINGLE_TOP reuses the pairing activity if it is already at
                                    // the top of the task, rather than stacking a second copy.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                }
                            }
                        }
                        return true;
                    }
                });

        // Get the previously saved sensor mode from the preferences
        // and set the text appropriately
        if (sharedPref.contains("pref_sensor_mode")) {
            // Stored "wired" maps to mode 0 and "wireless" to mode 1, which also enables the
            // paired-device row. When nothing is stored, mCurrentMode stays -1 and no summary is
            // set.
            if (sharedPref.getString("pref_sensor_mode", "wired").equals("wired")) {
                mCurrentMode = 0;
            }
            else if (sharedPref.getString("pref_sensor_mode", "wired").equals("wireless")) {
                mCurrentMode = 1;
                mPairedDevicePreference.setEnabled(true);
            }
            mSensorModePreference.setSummary(mSensorModeListArray[mCurrentMode]);
        }

        mSensorModePreference.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Returning true consumes the click, so before the service connects the
                        // click does nothing at all.
                        if (!mBound) {
                            return true;
                        }
                        if (mIsDeviceConnected) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                    .setMessage(R.string.popup_disconnect_to_switch)
                                    .setNegativeButton(R.string.dismiss,
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    // Dismisses popup window
                                                    mModeSwitchAlert = null;
                                                }
                                            });
                            // The alert is kept so that a later disconnect can close it, since
                            // switching modes becomes allowed at that point.
                            mModeSwitchAlert = builder.create();
                            mModeSwitchAlert.show();
                        }
                        else {
                            // The chooser preselects mCurrentMode. When the mode is -1, no item
                            // starts checked.
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.choose_sensor_mode)
                                .setSingleChoiceItems(R.array.sensorModeListArray,
                                        mCurrentMode, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Do nothing; the selection is read when OK is pressed
                                            }
                                        })
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The choice is read from the dialog's list when OK is
                                        // pressed. If nothing was checked, the list returns -1,
                                        // mCurrentMode becomes -1 and no mode is written.
                                        int selectedPosition = ((AlertDialog) dialog).
                                                getListView().getCheckedItemPosition();
                                        if (mCurrentMode != selectedPosition) {
                                            mCurrentMode = selectedPosition;
                                            if (mCurrentMode == 0) {
                                                // Commit triggers onSharedPreferenceChanged, which
                                                // updates the summary and the paired-device row and
                                                // dismisses this dialog through mSensorModeDialog.
                                                SharedPreferences.Editor edit = sharedPref.edit();
                                                edit.putString("pref_sensor_mode", "wired");
                                                edit.commit();
                                            }
                                            else if(mCurrentMode == 1) {
                                                SharedPreferences.Editor edit = sharedPref.edit();
                                                edit.putString("pref_sensor_mode", "wireless");
                                                edit.commit();
                                            }
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Only the reference is cleared here, so that later
                                        // callbacks skip the dismiss.
                                        mSensorModeDialog = null;
                                    }
                                });

                            mSensorModeDialog = builder.create();
                            mSensorModeDialog.show();
                        }
                        return true;
                    }
                });

        Intent intent = new Intent(getActivity(), DalvonoService.class);
        // The connection is delivered later through mConnection. Until then mBound is false and
        // mode-switch clicks are ignored.
        getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // This must be the same default SharedPreferences instance that onCreate registered on, or
        // the listener stays attached after destroy.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).
                unregisterOnSharedPreferenceChangeListener(this);
        // Listeners are removed only after onServiceConnected has run. removeServiceListeners does
        // not null-check mService. The unbind always runs, since onCreate always binds.
        if (mBound) {
            removeServiceListeners();
        }
        getActivity().unbindService(mConnection);
        mService = null;
        mBound = false;
        super.onDestroy();
    }

    /** Defines callbacks for service binding, passed to bindService( ) */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            // We've bound to DalvonoService, cast the IBinder and get
            // the DalvonoService instance
            DalvonoService.LocalBinder binder = (DalvonoService.LocalBinder) service;
            mService = binder.getService();

            // Registration happens before mBound is set, so by the time clicks are honoured,
            // connection changes are already being tracked.
            addServiceListeners();

            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mService = null;
            mBound = false;
        }
    };

    @Override
    public void onIsDeviceConnected(boolean isDeviceConnected) {
        // On connect, an open mode chooser is closed, because modes must not be switched while a
        // device is connected. On disconnect, an open "disconnect to switch" alert is closed,
        // because switching is now possible.
        mIsDeviceConnected = isDeviceConnected;
        if (mIsDeviceConnected) {
            if (mSensorModeDialog != null && mSensorModeDialog.isShowing()) {
                mSensorModeDialog.dismiss();
                mSensorModeDialog = null;
            }
        }
        else {
            if (mModeSwitchAlert != null && mModeSwitchAlert.isShowing()) {
                mModeSwitchAlert.dismiss();
                mModeSwitchAlert = null;
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any change to the stored mode, including one made by the chooser's OK button, closes the
        // chooser and re-derives the mode index from the stored string.
        if ("pref_sensor_mode".equals(key)) {
            if (mSensorModeDialog != null && mSensorModeDialog.isShowing()) {
                mSensorModeDialog.dismiss();
                mSensorModeDialog = null;
            }

            // Wired disables the paired-device row and wireless enables it, keeping the row usable
            // only in wireless mode.
            if (sharedPreferences.getString("pref_sensor_mode", "wired").equals("wired")) {
                mCurrentMode = 0;
                mPairedDevicePreference.setEnabled(false);
            }
            else if (sharedPreferences.getString("pref_sensor_mode", "wired").equals("wireless")) {
                mCurrentMode = 1;
                mPairedDevicePreference.setEnabled(true);
            }
            mSensorModePreference.setSummary(mSensorModeListArray[mCurrentMode]);
        }
        else if ("pref_paired_device".equals(key)) {
            // Uses the same rule as onCreate: 0 shows the default summary, and any other id is
            // shown after the module name.
            long pairedDevice = sharedPreferences.getLong("pref_paired_device", 0);
            if (pairedDevice == 0) {
                mPairedDevicePreference.setSummary(R.string.pref_paired_device_summary);
            }
            else {
                mPairedDevicePreference.setSummary(getResources().getString(R.string.talon_module_info_name) +
                        " " + pairedDevice);
            }
        }
    }

    /**
     * Called only from onServiceConnected, after mService is set.
     */
    private void addServiceListeners() {
        mService.addDeviceListener(this);
    }

    private void removeServiceListeners() {
        mService.removeDeviceListener(this);
    }
}
