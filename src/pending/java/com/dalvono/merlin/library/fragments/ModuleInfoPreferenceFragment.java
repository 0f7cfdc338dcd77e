/*
 * Fills the module info preference screen with the module's connection status, name, manufacturer,
 * DSP version and serial number. It binds to DalvonoService from onStart to onStop, and listens on
 * the service for device-connection and protocol changes, and on the protocol for errors and new
 * data. Each callback updates three flags and then posts updateView through a shared Handler.
 * updateView rebuilds every summary from those flags and from the current protocol and service, so
 * the order in which callbacks arrive only matters through the flags' final values.
 */
package com.dalvono.merlin.library.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.dalvono.harrier.library.classes.ExceptionBuilder;
import com.dalvono.harrier.library.classes.IProtocol;
import com.dalvono.harrier.library.classes.DalvonoService;
import com.dalvono.merlin.library.R;

/**
 * Preference fragment showing the status and info of the connected module.
 */
public class ModuleInfoPreferenceFragment extends PreferenceFragment
                                            implements IProtocol.SensorStatusListener,
                                                       DalvonoService.DeviceListener,
                                                       DalvonoService.ProtocolListener {

    public static final String NAME_KEY = "pref_module_name";
    public static final String MANUFACTURER_KEY = "pref_module_manufacturer";
    public static final String SERIAL_NO_KEY = "pref_serial_no";
    public static final String DSP_KEY = "pref_module_dsp";
    public static final String STATUS_KEY = "pref_module_status";

    /**
     * Static, so every instance of this fragment posts to the same handler. A Handler built with
     * no arguments uses the looper of the thread that creates it.
     */
    private static Handler mHandler = new Handler();

    private IProtocol mIProtocol;
    private DalvonoService mService;
    private boolean mBound = false;
    /**
     * Records whether bindService returned true, so that onStop calls unbindService only for a
     * bind that was actually accepted.
     */
    private boolean mBindRequested = false;

    /**
     * Flags that updateView reads. Connection state takes priority, then errors; the data-set flag
     * decides whether the module details are shown or reported as not available.
     */
    private boolean mHasDataSet = false;
    private boolean mHasError = false;
    private boolean mIsDeviceConnected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.module_info_preference);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Initializing summaries of preference
        postUpdatedView();
        Intent intent = new Intent(getActivity(), DalvonoService.class);
        // The status is drawn once from the current flags before the service connects, so the
        // screen starts with valid summaries.
        mBindRequested = getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        // Only remove listeners after onServiceConnected has run. removeServiceListeners
        // dereferences mService without a null check.
        if (mBound) {
            removeProtocolListeners();
            removeServiceListeners();
            mService = null;
            mBound = false;
        }
        // Each bind request is matched with a single unbind. The flag is then cleared so a later
        // onStop does not unbind again.
        if (mBindRequested) {
            getActivity().unbindService(mConnection);
            mBindRequested = false;
        }

        // Error and data flags are cleared so the next onStart shows "not available" until fresh
        // data arrives. mIsDeviceConnected is kept.
        mHasError = false;
        mHasDataSet = false;

        super.onStop();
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

            // The fragment registers with the service first, so it hears about protocols created
            // later. addProtocolListeners then reads mService, so mService must already be set.
            addServiceListeners();

            // Add protocol listeners only after the service has been set
            addProtocolListeners();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mIProtocol = null;
            mService = null;
            mBound = false;
        }
    };

    @Override
    public void setData(ExceptionBuilder eb) {
        // Do nothing since error is already handled through onRunError method
    }

    @Override
    public void reset() {
        // Do nothing
    }

    @Override
    public void onRunError(Exception e) {
        mHasError = true;
        postUpdatedView();
    }

    @Override
    public void onIsDeviceConnected(boolean isDeviceConnected) {
        mIsDeviceConnected = isDeviceConnected;
        // A change in connection state starts a new session, so any earlier error or data set no
        // longer applies.
        mHasError = false;
        mHasDataSet = false;
        postUpdatedView();
    }

    @Override
    public void onNewDataSet() {
        mHasDataSet = true;
        postUpdatedView();
    }

    /**
     * Every callback goes through this method, so all preference updates run on the handler's
     * looper instead of inside the callback.
     */
    public void postUpdatedView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }

    /**
     * Status priority worked through: disconnected with an error still shows module_disconnected;
     * connected with an error shows usb_error; connected without an error shows module_connected.
     */
    private void updateView() {
        // Updating status of preference
        if (!mIsDeviceConnected) {
            Preference myPref = (Preference) findPreference(STATUS_KEY);
            myPref.setSummary(R.string.module_disconnected);
        }
        else if (mHasError) {
            Preference myPref = (Preference) findPreference(STATUS_KEY);
            myPref.setSummary(R.string.usb_error);
        }
        else {
            Preference myPref = (Preference) findPreference(STATUS_KEY);
            myPref.setSummary(R.string.module_connected);
        }

        // Updating other preferences
        if (mHasDataSet) {
            // Updating manufacturer of preference
            Preference myPref2 = (Preference) findPreference(MANUFACTURER_KEY);
            myPref2.setSummary(R.string.dalvono);

            // When the protocol is null, only the manufacturer is updated. The name, DSP and
            // serial summaries keep whatever they showed before.
            if (mIProtocol != null) {
                // Updating name of preference
                Preference myPref0 = (Preference) findPreference(NAME_KEY);
                myPref0.setSummary(mIProtocol.moduleInfoName());

                // Updating DSP version of preference
                if (mIProtocol.dspVersion() != null) {
                    Preference myPref1 = (Preference) findPreference(DSP_KEY);
                    myPref1.setSummary(mIProtocol.dspVersion());
                }
                else {
                    Preference myPref1 = (Preference) findPreference(DSP_KEY);
                    myPref1.setSummary(R.string.not_available);
                }

                // Updating serial no of preference
                if (mService != null && mService.getConnection() != null &&
                        mService.getConnection().getSerialNumber() != 0) {
                    // A serial number of 0, or a missing service or connection, is reported as not
                    // available rather than printed.
                    Preference myPref3 = (Preference) findPreference(SERIAL_NO_KEY);
                    myPref3.setSummary(String.valueOf(mService.getConnection().getSerialNumber()));
                }
                else {
                    Preference myPref3 = (Preference) findPreference(SERIAL_NO_KEY);
                    myPref3.setSummary(R.string.not_available);
                }
            }
        }
        else {
            // With no data set, all four detail rows are reset to not available. This includes the
            // manufacturer, which otherwise never changes.
            Preference myPref0 = (Preference) findPreference(NAME_KEY);
            myPref0.setSummary(R.string.not_available);

            Preference myPref2 = (Preference) findPreference(MANUFACTURER_KEY);
            myPref2.setSummary(R.string.not_available);

            Preference myPref1 = (Preference) findPreference(DSP_KEY);
            myPref1.setSummary(R.string.not_available);

            Preference myPref3 = (Preference) findPreference(SERIAL_NO_KEY);
            myPref3.setSummary(R.string.not_available);
        }
    }

    private void addServiceListeners() {
        // Listen for device connection changes and protocol creation/removal
        mService.addDeviceListener(this);
        mService.addProtocolListener(this);
    }

    private void removeServiceListeners() {
        mService.removeDeviceListener(this);
        mService.removeProtocolListener(this);
    }

    /* Helper method to add this fragment as a protocol listener */
    private void addProtocolListeners() {
        // The protocol is always re-read from the service, so a call after onProtocolCreated picks
        // up the new instance. A null result leaves nothing registered.
        mIProtocol = mService.getProtocol();
        if (mIProtocol != null) {
            mIProtocol.addSensorStatusListener(this);
        }
    }

    /* Helper method to remove this fragment as a protocol listener */
    private void removeProtocolListeners() {
        if (mIProtocol != null) {
            mIProtocol.removeSensorStatusListener(this);
            // Clearing the reference here makes a second removal harmless, and makes updateView
            // skip the protocol-based rows.
            mIProtocol = null;
        }
    }

    @Override
    public void onProtocolCreated() {
        addProtocolListeners();
    }

    @Override
    public void onProtocolRemoved() {
        removeProtocolListeners();
    }
}
