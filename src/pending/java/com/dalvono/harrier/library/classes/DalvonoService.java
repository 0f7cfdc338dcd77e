/*
 * Runs as a bound and started foreground service that owns the sensor connection, either USB or
 * Bluetooth LE as chosen by the "pref_sensor_mode" preference, and the protocol object that
 * decodes its data. Broadcasts handled by mConnectionReceiver drive the lifecycle: attach or
 * connect marks the device connected and creates a protocol, while detach, disconnect and
 * power-off tear things down. Creating a protocol wires it to the heart beat and the current trend
 * session and notifies ProtocolListeners. A preference change rebuilds the connection and
 * receiver. Activity lifecycle callbacks arm or cancel a timer that stops an idle connection while
 * the app is in the background.
 */
package com.dalvono.harrier.library.classes;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.dalvono.merlin.library.R;
import com.dalvono.merlin.library.activities.MerlinActivity;
import com.dalvono.merlin.library.opengl.HeartBeat;
import com.dalvono.merlin.library.trend.TrendProvider;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class DalvonoService extends Service
		implements SharedPreferences.OnSharedPreferenceChangeListener,
		ActivityLifeCycleHandler.ActivityCallbackListener
{
	/**
	 * Null when no sensor mode was stored at creation, after power-off, and after releaseResources
	 * or a mode change that matches neither mode.
	 */
	public IConnection mConnection;
	public IProtocol mIProtocol;
	/**
	 * add checks for duplicates first, and each new listener is told the current state at once, so
	 * it never waits for the next change.
	 */
	private HashSet<DeviceListener> mDeviceListeners = new HashSet<DeviceListener>();
	private HashSet<ProtocolListener> mProtocolListeners = new HashSet<ProtocolListener>();
	private ConnectionChangeListener mConnectionChangeListener;
	
	private boolean mIsDeviceConnected = false;
	private boolean mIsApplicationInBackground = false;

	private final LocalBinder mBinder = new LocalBinder();

	/**
	 * Filled from a string resource in onCreate before either receiver filter is built, so the
	 * filters and the power-off comparison see a value.
	 */
	public static String ACTION_POWER_OFF;

	public static interface DeviceListener {
		void onIsDeviceConnected(boolean connected);
	}

	public void addDeviceListener(DeviceListener listener) {
		if (listener != null && !mDeviceListeners.contains(listener)) {
			mDeviceListeners.add(listener);
			listener.onIsDeviceConnected(mIsDeviceConnected);
		} 
	}

	public void removeDeviceListener(DeviceListener listener) {
		if (mDeviceListeners.contains(listener)) {
			mDeviceListeners.remove(listener);
		} 
	}
	
	public static interface ProtocolListener {
		void onProtocolCreated();

		void onProtocolRemoved();
	}

	public void addProtocolListener(ProtocolListener listener) {
		if (listener != null && !mProtocolListeners.contains(listener)) {
			mProtocolListeners.add(listener);
		} 
	}

	public void removeProtocolListener(ProtocolListener listener) {
		if (mProtocolListeners.contains(listener)) {
			mProtocolListeners.remove(listener);
		} 
	}
	
	public static interface ConnectionChangeListener {
		void onConnectionChanged();
	}

	public void setConnectionStateChangeListener(ConnectionChangeListener listener) {
		mConnectionChangeListener = listener;
	}

	public static final String TAG = DalvonoService.class.getSimpleName();
	public static final String KEY_PAIRED_DEVICE = "pref_paired_device";

	/**
	 * The timer checks monitoring every 1000 ms; a teardown then runs 20000 ms after it is posted.
	 */
	private static final int CONNECTION_KILL_CHECK_RATE = 1000;
	private static final int CONNECTION_KILL_DELAY = 20000;
	private static final int NOTIFICATION_ID = 1;
	
	private Timer mDisconnectTimer;
	private HeartBeat mHeartBeat;

	/**
	 * Hands clients in the same process a direct reference to this service.
	 */
	public class LocalBinder extends Binder {
		public DalvonoService getService() {
			return DalvonoService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public void onCreate() {
		ACTION_POWER_OFF = getResources().getString(R.string.action_power_off);
		mHeartBeat = new HeartBeat(this.getApplicationContext(), 1,3, 0);
        mHeartBeat.loadResourceAsBackground();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Unregistered again in releaseResources.
        prefs.registerOnSharedPreferenceChangeListener(mHeartBeat);
        Intent activityIntent = new Intent(this, MerlinActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent,PendingIntent.FLAG_CANCEL_CURRENT);
        
		Notification notification = new Notification.Builder(this)
        			.setSmallIcon(R.drawable.dalvono_logo)
        			.setContentTitle(getResources().getString(R.string.notification_title)).setWhen(System.currentTimeMillis())
        			.setContentIntent(pendingIntent).build();
		// Adds the ongoing flag to whatever flags build() set, then keeps the service in the
		// foreground under this notification.
		notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
		startForeground(NOTIFICATION_ID, notification);
		
		 SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		 sharedPref.registerOnSharedPreferenceChangeListener(this);
		 
	     // Seeds the paired-device key with 0 only when it is absent; an existing value is kept.
	     if (!sharedPref.contains(KEY_PAIRED_DEVICE))
	     {
	     SharedPreferences.Editor edit = sharedPref.edit();
	     edit.putLong(KEY_PAIRED_DEVICE, 0L);
	     edit.commit();
	     }
	     // When the mode key is absent, no receiver or connection is created here; any value other
	     // than wired or wireless also leaves both unset.
	     if (sharedPref.contains("pref_sensor_mode"))
	     {
	     if (sharedPref.getString("pref_sensor_mode", "wired").equals("wired"))
         {
	    	 registerReceiver(mConnectionReceiver, USBIntentFilter());
	    	 mConnection = new USBConnection(this);
         }
         else if (sharedPref.getString("pref_sensor_mode", "wired").equals("wireless"))
         {
        	 registerReceiver(mConnectionReceiver, BLEIntentFilter());        	
        	 mConnection = new BluetoothLEConnection(this);
         }         
	     }
	     // Opens the main activity as soon as the service is created.
	     startMerlin();
	     ActivityLifeCycleHandler.addActivityCallbackListener(this);
	     super.onCreate();		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// In wireless mode, if the connection has no device, the mode is switched to wired; the
		// registered listener then rebuilds a USB connection. In any other mode the existing
		// connection is started unless it is already running or pending.
		if (sharedPref.getString("pref_sensor_mode", "wired").equals("wireless")) {
			
	    	if(mConnection != null && !mConnection.hasDevice())
	    	{
			SharedPreferences.Editor edit = sharedPref.edit();
			edit.putString("pref_sensor_mode", "wired");
			edit.commit();
	    	}
	     }
		else {
			if (mConnection != null && !mConnection.isRunningOrPending()) {
			mConnection.start();
			}
		}	     
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;		
	}
	
	@Override
	public void onDestroy() {
		releaseResources();
		super.onDestroy();
	}

	/**
	 * Lifecycle callbacks are removed, and the timer and all handler runnables are cancelled,
	 * before anything is stopped, so no delayed teardown or restart runs on objects already
	 * released. Shutdown then follows the same order as a detach: stop, close, report
	 * disconnected, drop protocol, drop connection.
	 */
	public void releaseResources() {
		ActivityLifeCycleHandler.removeActivityCallbackListener(this);
		if (mDisconnectTimer!=null)
		{
			mDisconnectTimer.cancel();
			mDisconnectTimer.purge();
			mDisconnectTimer = null;
		}
		mHandler.removeCallbacksAndMessages(null);
		stop();
		close();
		setIsDeviceConnected(false);
		removeProtocol();
		removeConnection();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Unregisters only when onCreate could have registered, meaning the key exists. Clearing
		// the field makes a second call skip this step.
		if(prefs.contains("pref_sensor_mode") && mConnectionReceiver!=null)
        {
		unregisterReceiver(mConnectionReceiver);
		mConnectionReceiver = null;
        }
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		prefs.unregisterOnSharedPreferenceChangeListener(mHeartBeat);
		if (mHeartBeat != null)
			mHeartBeat.release();
		mHeartBeat = null;
		stopForeground(true);
	}
	/**
	 * The USB and BLE filters share the power-off and delete-history actions and differ in their
	 * connect and parameter actions.
	 */
	public IntentFilter USBIntentFilter() {
		Resources res = getResources();
		IntentFilter usbFilter = new IntentFilter();
		usbFilter.addAction(ACTION_POWER_OFF);
		usbFilter.addAction(res.getString(R.string.action_delete_device_history));
		usbFilter.addAction(res.getString(R.string.action_usb_attached));
		usbFilter.addAction(res.getString(R.string.action_usb_detached));
		usbFilter.addAction(res.getString(R.string.action_usb_protocol));
		
		return usbFilter;
	}

	public IntentFilter BLEIntentFilter() {
		Resources res = getResources();
		IntentFilter blefilter = new IntentFilter();
		blefilter.addAction(ACTION_POWER_OFF);
		blefilter.addAction(res.getString(R.string.action_delete_device_history));
		blefilter.addAction(res.getString(R.string.action_bluetooth_le_connected));
		blefilter.addAction(res.getString(R.string.action_bluetooth_le_disconnected));
		blefilter.addAction(res.getString(R.string.action_available_parameters));
		
		return blefilter;
	}
	
	public void startMerlin()
	{
		Intent intent = new Intent(getBaseContext(), MerlinActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
	
	/**
	 * Detaches the protocol from the connection before deinitializing it; the protocol object
	 * itself stays until removeProtocol.
	 */
	public void stop() {
		if (mIProtocol != null) {
			mIProtocol.setConnection(null);
			mIProtocol.deinitialize();
		}
		if (mConnection != null) {
			mConnection.stop();
		} 
	}

	public void close() {
		if (mConnection != null) {
			mConnection.close();
		} 
	}


	/**
	 * Example: pid 0x1010 gives MS, and 0x1201 gives MX. Any other pid leaves mIProtocol as it
	 * was, and listeners are wired only when a protocol exists afterwards.
	 */
	public void createProtocol(int pid) {
		switch (pid) {
		case 0x1000:
		case 0x1010:
			mIProtocol = new MS(this);
			break;
		case 0x1201:
			mIProtocol = new MX(this);
			break;
		default:
			break;
		}
		
		if (mIProtocol != null) {
			setProtocolListeners();
		}
	}

	/**
	 * Listeners are not wired here; for BLE that happens when the available-parameters broadcast
	 * arrives.
	 */
	public void createBluetoothProtocol() {
			mIProtocol = new Talon(this);
	}
	
	/**
	 * Can run more than once for one protocol (at USB creation and on every available-parameters
	 * broadcast); each run resends the parameter list and notifies every ProtocolListener again.
	 */
	public void setProtocolListeners() {
		mIProtocol.setHeartBeatListener(mHeartBeat);
		TrendProvider.getInstance().getCurrentSession().setProtocolParameters(mIProtocol.getParameterList());
		mIProtocol.setCurrentSessionListener(TrendProvider.getInstance().getCurrentSession());
		for (ProtocolListener listener : mProtocolListeners) {
			listener.onProtocolCreated();
		} 	
	}
	
	public boolean hasProtocol() {
		return mIProtocol != null;
	}

	public IProtocol getProtocol() {
		IProtocol ret = null;
		if (mIProtocol != null) {
			ret = mIProtocol;
		} 
		return ret;
	}

	/**
	 * The field is cleared only after the listeners are notified, so onProtocolRemoved can still
	 * reach the protocol through getProtocol.
	 */
	public void removeProtocol() {
		if (mIProtocol != null) {
			mIProtocol.setCurrentSessionListener(null);
			TrendProvider.getInstance().getCurrentSession().setProtocolParameters(null);
			for (ProtocolListener listener : mProtocolListeners) {
				listener.onProtocolRemoved();
			} 
			mIProtocol = null;
		}
	}

	public IConnection getConnection() {
		IConnection ret = null;
		if (mConnection != null) {
			ret = mConnection;
		} 
		return ret;
	}

	/**
	 * Only unregisters the connection's own filter and drops the reference; callers stop and close
	 * it first.
	 */
	public void removeConnection() {
		if (mConnection != null) {
			mConnection.unregisterIntentFilter();
			mConnection = null;
		}
	}

	
	/**
	 * Notifies every listener even when the value does not change.
	 */
	public void setIsDeviceConnected(boolean isDeviceConnected) {
		mIsDeviceConnected = isDeviceConnected;
		for (DeviceListener listener : mDeviceListeners) {
			listener.onIsDeviceConnected(isDeviceConnected);
		}
	}
	
	public boolean hasDevice() {
		if (mConnection != null) {
			return mConnection.hasDevice();
		} 
		return false;
	}

	public boolean hasPermission() {
		if (mConnection != null) {
			return mConnection.deviceHasPermission();
		} 
		return false;
	}

	public void requestDevicePermission() {
		if (mConnection != null) {
			mConnection.requestDevicePermission();
		} 
	}

	private BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Resources res = context.getResources();
			// A full teardown that keeps the connection object, so a later protocol broadcast can
			// start it again.
			if (action.equals(res.getString(R.string.action_usb_detached))) {
				stop();
				close();
				setIsDeviceConnected(false);
				removeProtocol();
			} else if (action.equals(res.getString(R.string.action_usb_attached))) {
				setIsDeviceConnected(true);
			} else if (action.equals(res.getString(R.string.action_usb_protocol))) {
				// -1 is the default when the extra is missing, and such broadcasts are ignored. An
				// existing protocol is reused instead of being recreated for the new pid.
				int pid = intent.getIntExtra("pid", -1);
				if (pid != -1) {
					if (!hasProtocol()) {
						createProtocol(pid);
					}
					if (mConnection != null) {
						mConnection.start(mIProtocol);
					}
				}
			} else if (action.equals(res.getString(R.string.action_bluetooth_le_connected))) {
				// The protocol is created and started only on the first connect; a repeated
				// connect while a protocol exists only notifies DeviceListeners again.
				setIsDeviceConnected(true);
				if (!hasProtocol()) {
					createBluetoothProtocol();
					if (mConnection != null) {
						mConnection.start(mIProtocol);
					}
				}
			} else if (action.equals(res.getString(R.string.action_bluetooth_le_disconnected))) {
				// Keeps the connection and restarts it after 100 ms unless the app is in the
				// background. Because the restart goes through mHandler, onActivityStart and
				// releaseResources can cancel it.
				setIsDeviceConnected(false);
				stop();
				removeProtocol();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mConnection != null) {
							if (!mIsApplicationInBackground)
							mConnection.start();
						}
					}

				}, 100);
			}
			else if (getResources().getString(R.string.action_delete_device_history).equals(action)) {
				// History is cleared only on a BLE connection that has a device and a protocol.
				if ((mConnection != null) && (mConnection instanceof BluetoothLEConnection) && (mConnection.hasDevice())) {
				if (mIProtocol != null)
					mIProtocol.clearDeviceHistory();
				}
			}
			else if (action.equals(res.getString(R.string.action_available_parameters))) {
				// For BLE this is where the protocol first gets its heart beat and trend session
				// listeners.
				if (mIProtocol != null) {					
					setProtocolListeners();					
				}
			}
			else if (ACTION_POWER_OFF.equals(action))
			{
				// Unlike a detach, this discards the connection, but the receiver stays
				// registered, so later broadcasts find mConnection null until onCreate or a mode
				// change builds a new one.
				if (mIProtocol != null)
					mIProtocol.deinitialize();
				removeProtocol();
				
				if (mConnection != null)
				{
					mConnection.unregisterIntentFilter();
					mConnection.stop();
					mConnection.close();
					mConnection = null;
				}
			}
		}
	};

	/**
	 * Created with the looper of the thread that constructs the service, so posted runnables run
	 * there; every removeCallbacksAndMessages(null) drops all of them at once.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		// Tears everything down and then builds the receiver and connection for the new mode; the
		// new connection is not started here.
		if ("pref_sensor_mode".equals(key))
		{
			stop();
			close();
			setIsDeviceConnected(false);
			removeProtocol();
			removeConnection();
			 // The receiver is not registered when onCreate found no mode key.
			 try {
				 unregisterReceiver(mConnectionReceiver);
			 } catch (IllegalArgumentException e) {
				 // receiver was not registered yet
			 }
		     if (sharedPreferences.getString("pref_sensor_mode", "wired").equals("wired"))
	         {
	        	 registerReceiver(mConnectionReceiver, USBIntentFilter());
	        	 mConnection = new USBConnection(this);
	         }
	         else if (sharedPreferences.getString("pref_sensor_mode", "wired").equals("wireless"))
	         {
	        	 registerReceiver(mConnectionReceiver, BLEIntentFilter());	        	 
	        	 mConnection = new BluetoothLEConnection(this);
	         }
		     // Fires even when the new mode matches neither wired nor wireless and no connection
		     // exists.
		     if ( mConnectionChangeListener != null) {
		    	 mConnectionChangeListener.onConnectionChanged();
		     }
		}
	}

	@Override
	public void onActivityStart(boolean isApplicationInBackground) {
		// Acts only when the flag is true: it clears the background state, cancels the disconnect
		// timer and any pending teardown or restart, and then restarts the connection if it is not
		// already running or pending.
		if (isApplicationInBackground) {
			mIsApplicationInBackground = false;
			if ((mConnection!=null) && (mConnection instanceof BluetoothLEConnection)) {
				((BluetoothLEConnection)mConnection).setAppInBackground(false);				
			}
			if (mDisconnectTimer!=null)
			{
				mDisconnectTimer.cancel();
				mDisconnectTimer.purge();
				mDisconnectTimer = null;
			}
			mHandler.removeCallbacksAndMessages(null);
			if (mConnection != null) {
				if (!mConnection.isRunningOrPending())
					mConnection.start();
			}
		}
		
	}

	@Override
	public void onActivityStop(boolean isApplicationInBackground) {
		// When the flag is true and a device is connected, arms a timer that fires at once and
		// then every second.
		if (isApplicationInBackground) {
			mIsApplicationInBackground = true;
			if ((mConnection!=null) && (mConnection instanceof BluetoothLEConnection)) {
				((BluetoothLEConnection)mConnection).setAppInBackground(isApplicationInBackground);				
			}
			if (mIsDeviceConnected)
			{
				// Periodically check whether monitoring has stopped; if so, tear the connection down after a delay
				mDisconnectTimer = new Timer();	
				mDisconnectTimer.schedule(new TimerTask () {
					@Override
					 public synchronized void run()
					{
						// Reads the field once on the timer thread, so the null check and the call
						// use the same object even if the main thread clears the field in between.
						IProtocol protocol = mIProtocol;
						if (protocol != null && !protocol.isActivelyMonitoring())
						{
							// Each idle tick posts another teardown. Example: monitoring stops at
							// 0 s; ticks at 0, 1, 2 s and so on each post one, and the first runs
							// at about 20 s, cancels the timer and removes the rest.
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									// The connection is stopped but kept, so onActivityStart can
									// restart it later.
									if (mIProtocol != null) {
										mIProtocol.setConnection(null);
										mIProtocol.deinitialize();
									}
									if (mConnection != null) {
										mConnection.stop();
									}
									removeProtocol();
									if (mDisconnectTimer!=null)
									{
										// This cancel() belongs to the enclosing TimerTask, so no
										// further ticks run even before the timer itself is
										// cancelled.
										cancel();
										mDisconnectTimer.cancel();
										mDisconnectTimer.purge();
										mDisconnectTimer = null;
									}
									mHandler.removeCallbacksAndMessages(null);
								}

							}, CONNECTION_KILL_DELAY);
						}
						else
							mHandler.removeCallbacksAndMessages(null);							
					}},0,CONNECTION_KILL_CHECK_RATE);}}}
}
