/*
 * Shows the home screen's waveform, sensor status and parameter views and feeds them from a bound
 * DalvonoService. The binding starts in onCreateView and ends in onDestroyView. When the service
 * connects, the fragment reads the service's protocol and registers the three views as listeners.
 * It re-attaches and detaches those listeners as the service reports a protocol being created or
 * removed, and as the application moves into or out of the background. The service, protocol and
 * views are shared fields, so every helper checks for null before it touches the service or
 * protocol.
 */
package com.dalvono.merlin.library.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvono.harrier.library.classes.ActivityLifeCycleHandler;
import com.dalvono.harrier.library.classes.IProtocol;
import com.dalvono.harrier.library.classes.DalvonoService;
import com.dalvono.merlin.library.R;
import com.dalvono.merlin.library.view.ParameterLayout;
import com.dalvono.merlin.library.view.SensorStatusView;
import com.dalvono.merlin.library.view.WaveformView;

/**
 * This fragment shows the waveform, sensor status and parameters of the
 * home screen.
 */
public class HomeFragment extends Fragment implements
        DalvonoService.ProtocolListener, ActivityLifeCycleHandler.ActivityCallbackListener {

    /**
     * The sampling interval that updateHomeUI hands to the waveform view when there is no service
     * to ask for the connection's real interval.
     */
    private static final int DEFAULT_SAMPLING_INTERVAL = 16;

    private SensorStatusView mSensorStatusView;
    private WaveformView mWaveformGLView;
    private ParameterLayout mParameterLayout;

    private IProtocol mIProtocol;
    private DalvonoService mService;
    /**
     * Becomes true only at the end of onServiceConnected, after every listener is in place. The
     * activity start and stop callbacks act only while it is true.
     */
    private boolean mBound = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.home, container, false);

        mWaveformGLView = (WaveformView) rootView.findViewById(R.id.waveform);
        mSensorStatusView = (SensorStatusView) rootView.findViewById(R.id.sensorStatus);
        mParameterLayout = (ParameterLayout) rootView.findViewById(R.id.paramLayout);

        Intent intent = new Intent(getActivity(), DalvonoService.class);

        // Binding here pairs with the unbind in onDestroyView. The returned IBinder arrives later
        // through mConnection, so mService and mIProtocol stay null until then.
        getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        ActivityLifeCycleHandler.addActivityCallbackListener(HomeFragment.this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before the service and protocol fields are cleared, because both
        // helpers do nothing once those fields are null, and the views would stay registered with
        // the service.
        removeProtocolListeners();
        removeServiceListeners();
        getActivity().unbindService(mConnection);
        mService = null;
        mIProtocol = null;
        mBound = false;
        ActivityLifeCycleHandler.removeActivityCallbackListener(this);

        mParameterLayout = null;

        // Stop the Spo2 Waveform
        mWaveformGLView.clearSurface();
        mWaveformGLView = null;

        // Stop the Sensor Status Icons
        mSensorStatusView.removeService();
        mSensorStatusView = null;

        super.onDestroyView();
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

            // The protocol can be null here. The helpers that follow then skip their protocol work
            // until onProtocolCreated supplies one.
            mIProtocol = mService.getProtocol();

            mSensorStatusView.setService(mService);

            // Add listeners only after the service has been set
            // on the SensorStatusView
            addServiceListeners();
            // The sampling rate and parameter layout are configured before the views start
            // receiving protocol callbacks.
            updateHomeUI();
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

    private void addServiceListeners() {
        if (mService != null) {
            mService.addProtocolListener(HomeFragment.this);
            mService.addDeviceListener(mSensorStatusView);
        }
    }

    private void removeServiceListeners() {
        if (mService != null) {
            mService.removeProtocolListener(HomeFragment.this);
            mService.removeDeviceListener(mSensorStatusView);
        }
    }

    /* Helper method to add the views as protocol listeners */
    private void addProtocolListeners() {
        if (mIProtocol != null) {
            mIProtocol.setWaveListener(mWaveformGLView);
            mIProtocol.addSensorStatusListener(mSensorStatusView);
            mParameterLayout.addListeners(mIProtocol);
        }
    }

    /* Helper method to remove the views as protocol listeners */
    private void removeProtocolListeners() {
        if(mIProtocol != null) {
            mIProtocol.setWaveListener(null);
            mIProtocol.removeSensorStatusListener(mSensorStatusView);
            mParameterLayout.removeListeners(mIProtocol);
        }
    }

    private void updateHomeUI() {
        if (mIProtocol != null) {
            // Start the Spo2 Waveform Rendering Surface
            if (mService == null) {
                // With no service the interval falls back to 16. Otherwise it comes from the
                // service's current connection.
                mWaveformGLView.updateSamplingRate(DEFAULT_SAMPLING_INTERVAL);
            } else {
                mWaveformGLView.updateSamplingRate(mService.getConnection().getSamplingInterval());
            }

            // Start the Parameter Layout
            mParameterLayout.updateLayout(mIProtocol);
        }
    }

    /**
     * A new protocol replaces the old reference. The UI is then configured and the views are
     * attached to it, in the same order as onServiceConnected uses.
     */
    @Override
    public void onProtocolCreated() {
        if (mService != null) {
            mIProtocol = mService.getProtocol();
            updateHomeUI();
            addProtocolListeners();
        }
    }

    @Override
    public void onProtocolRemoved() {
        // The views are detached before the reference is dropped, since removeProtocolListeners
        // needs mIProtocol to be non-null to unregister them.
        removeProtocolListeners();
        // Stop the Spo2 Waveform Rendering Surface
        mWaveformGLView.clearSurface();
        mIProtocol = null;
    }

    @Override
    public void onActivityStart(boolean isApplicationInBackground) {
        // Protocol listeners are re-attached only when bound and the flag passed in is true. This
        // mirrors the detach that onActivityStop performs under the same two conditions.
        if (mBound) {
            if (isApplicationInBackground) {
                addProtocolListeners();
            }
        }
    }

    @Override
    public void onActivityStop(boolean isApplicationInBackground) {
        // When bound and the flag is true, the views stop receiving protocol data and clear their
        // displayed state. onActivityStart restores the listeners later.
        if (mBound) {
            if (isApplicationInBackground) {
                removeProtocolListeners();
                mSensorStatusView.reset();
                mWaveformGLView.resetSurface();
                mParameterLayout.reset();
            }
        }
    }
}
