package com.dalvono.harrier.library.classes;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.dalvono.merlin.library.R;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Scans for the paired device by its advertised serial number, connects over GATT, enables
 * notifications on the incoming characteristic and sends through the outgoing one. A stored
 * "pref_paired_device" of 0 means no device is paired.
 */
public class BluetoothLEConnection implements IConnection, SharedPreferences.OnSharedPreferenceChangeListener
{
	public static final String TAG = BluetoothLEConnection.class.getSimpleName();

	/**
	 * These are static but set from resources in every constructor, so the most recently built
	 * instance decides their values.
	 */
	public static String BLUETOOTH_ON;
	public static String BLUETOOTH_OFF;
	public static String BLUETOOTH_LE_CONNECTED;
	public static String BLUETOOTH_LE_DISCONNECTED;
	public static String BLE_DEVICE_PAIRED;

	/** Used to retrieve the last connected Bluetooth LE MightySat **/
	public static final String KEY_PREF_LAST_CONNECTED_MIGHTYSAT = "pref_last_connected_mightysat";

	// UUID used to scan for the MightySat(s)
	private static UUID UUID_COMM_SERVICE;
	private static UUID UUID_OUTGOING_CHARACTERISTIC;
	private static UUID UUID_INCOMING_CHARACTERISTIC;
	
	// Communication Service UUIDs (to be used for MightySat -> Tablet connection)
	private static UUID UUID_Service 		= UUID.fromString("54c21000-a720-4b4f-11e4-9fe20002a5d5");
	private static UUID UUID_Outgoing		= UUID.fromString("54c21001-a720-4b4f-11e4-9fe20002a5d5");
	private static UUID UUID_Incoming		= UUID.fromString("54c21002-a720-4b4f-11e4-9fe20002a5d5");

	private static final int SAMPLING_INTERVAL = 32;

	public static final int CONNECTION_CLOSE_DELAY = 100;

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;

	private boolean mIsBLESupported;
	private boolean mBluetoothEnabled;
	private boolean mHasPairedDevice;
	private boolean mScanning;
	private boolean mConnected;
	private boolean mIsConnecting;
	private boolean mAppInBackground;

	private MyLeScanCallback mLeScanCallback;
	private BluetoothGatt mBluetoothGatt;
	private BluetoothGattCharacteristic mOutgoingCharacteristic;
	private IConnection.NewDataListener mListener;

	private long mSerialNumber = 0;

	private Context mContext;

	private int numScanRetries = 0;
	private static final int MAX_NUM_SCAN_RETRIES = 5;
	private static final int BLE_SCAN_RETRY_DELAY = 100;
    private int numDiscoverServicesRetries = 0;
    private static final int MAX_NUM_DISCOVER_SERVICE_RETRIES = 10;
    private static final int DISCOVER_SERVICES_RETRY_DELAY = 100;
	private final UUID UUID_UPDATE_NOTIFICATION_DESCRIPTOR_CHARACTERISTIC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public BluetoothLEConnection(Context context)
	{
		mContext = context;

		// Set up the connection messages to the used in the receiver
		BLUETOOTH_ON			 		= context.getResources().getString(R.string.action_bluetooth_on);
		BLUETOOTH_OFF	 				= context.getResources().getString(R.string.action_bluetooth_off);
		BLUETOOTH_LE_CONNECTED 			= context.getResources().getString(R.string.action_bluetooth_le_connected);
		BLUETOOTH_LE_DISCONNECTED 		= context.getResources().getString(R.string.action_bluetooth_le_disconnected);
		BLE_DEVICE_PAIRED 			= context.getResources().getString(R.string.action_ble_device_paired);

		// Setup filter to get notified when BLUETOOTH adapter gets turned ON/OFF
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		mContext.registerReceiver(mBLEReceiver, filter);

		UUID_COMM_SERVICE = UUID.fromString(mContext.getResources().getString(R.string.UUID_Service));
		UUID_OUTGOING_CHARACTERISTIC = UUID.fromString(mContext.getResources().getString(R.string.UUID_Outgoing));
		UUID_INCOMING_CHARACTERISTIC = UUID.fromString(mContext.getResources().getString(R.string.UUID_Incoming));

		// When BLE is unsupported, no adapter, scan callback or preference listener is set up, and
		// start() and stop() do nothing.
		mIsBLESupported = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

		if(mIsBLESupported)
		{
			mLeScanCallback = new MyLeScanCallback();
			
			// Open bluetooth device
			mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
			if(mBluetoothManager != null)
			{
				mBluetoothAdapter = mBluetoothManager.getAdapter();
			}

			// Check if we have a default paired Bluetooth LE MightySat
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			// Register the on shared preference change listener
			sharedPref.registerOnSharedPreferenceChangeListener(this);
			
			long serialNo = sharedPref.getLong("pref_paired_device", 0);
			
			if(serialNo == 0)
			{
				mHasPairedDevice = false;
			}
			else
			{
				// Make sure it is set if we had already paired
				mHasPairedDevice = true;
			}
			
			// Scanning starts right away if the adapter is on and a device is paired.
			start();
		}
	}

	@Override
	public void setNewDataListener(IConnection.NewDataListener newDataListener)
	{
		mListener = newDataListener;
	}

	@Override
	synchronized public void start()
	{
		if(mIsBLESupported)
		{
			if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())
			{
				mBluetoothEnabled = true;

				// Scans only for a paired device and never while connected.
				if(mHasPairedDevice && !mConnected)
				{
					mScanning = mBluetoothAdapter.startLeScan(mLeScanCallback);

					if(!mScanning)
					{
						// The Bluetooth adapter is most likely on a 'bad state',
						// so we can try to fix it by retrying.
						// If that is doesn't work, it means the Bluetooth adapter most
						// likely needs to be turned off and on.
						if(numScanRetries < MAX_NUM_SCAN_RETRIES)
						{
							// At most MAX_NUM_SCAN_RETRIES (5) retries, BLE_SCAN_RETRY_DELAY (100
							// ms) apart, about half a second in total. The counter resets on
							// success and after giving up.
							numScanRetries++;
							// Have to manually stop the scan before retrying, in case
							// it failed to start and is on a 'bad state'
							mBluetoothAdapter.stopLeScan(mLeScanCallback);
							// Uses the calling thread's Looper, so the retry runs on that thread.
							new Handler().postDelayed(new Runnable()
	            			{
			    				@Override
			    				public void run()
			    				{
			    					start();
			    				}
	            			}, BLE_SCAN_RETRY_DELAY);
						}
						else
						{
							numScanRetries = 0;
							// Stop scanning and close the connection
							stop();
							// Show a toast to the user, telling should restart their Bluetooth adapter
		             	    Handler handler = new Handler(Looper.getMainLooper());
		             	    // Posted to the main looper so the toast can be shown whatever thread
		             	    // start() ran on.
		             	    handler.post(new Runnable()
		             	    {
		                        public void run()
		                        {
		                        	Toast.makeText(mContext, R.string.cannot_connect_restart_bluetooth, Toast.LENGTH_LONG).show();
		                        }
		                    });
						}
					}
					else
					{
						numScanRetries = 0;
					}
				}
			}
			else
			{
				mBluetoothEnabled = false;
			}
		}
	}

	@Override
	public void start(IProtocol protocolobj)
	{
		protocolobj.setConnection(this);
		protocolobj.initialize();

		// Discovery needs mBluetoothGatt from connect(); while it is null this does nothing and
		// schedules no retry.
		discoverGattServices();
	}

	/**
	 * Attempts to discover the available {@link BluetoothGattService} this
	 * Bluetooth LE device provides.
	 * <p>
	 * If the Bluetooth adapter returned false when attempted to discover
	 * services, a number of retries will be attempted, with a set delay between
	 * each retry. If it still wasn't able to discover services after those
	 * retries, it stops the connection, with an error message showing to the
	 * user.
	 */
	private void discoverGattServices()
	{
		if (mBluetoothGatt != null)
		{
			// Returning true only means the request was queued; the result arrives in
			// onServicesDiscovered. A false result retries up to 10 times, 100 ms apart.
			boolean didDiscoverServices = mBluetoothGatt.discoverServices();

			if (!didDiscoverServices)
			{
			    // Make a number of attempts to retry getting the services
			    if (numDiscoverServicesRetries < MAX_NUM_DISCOVER_SERVICE_RETRIES)
			    {
			        numDiscoverServicesRetries++;
			        new Handler().postDelayed(new Runnable()
			        {
			            @Override
			            public void run()
			            {
			                discoverGattServices();
			            }
			        }, DISCOVER_SERVICES_RETRY_DELAY);
			    }
			    else
			    {
			        numDiscoverServicesRetries = 0;
			        // If that fails, then we stop the Bluetooth connection
			        // and show the user an error message, telling that they
			        // should restart the Bluetooth
			        stop();
			        // Show a toast to the user, telling should restart their Bluetooth adapter
			        Handler handler = new Handler(Looper.getMainLooper());
			        handler.post(new Runnable()
			        {
			            public void run()
			            {
			                Toast.makeText(mContext, R.string.cannot_connect_restart_bluetooth, Toast.LENGTH_LONG).show();
			            }
			        });
			    }
			}
			else
			{
			    numDiscoverServicesRetries = 0;
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.dalvono.harrier.library.classes.IConnection#stop()
	 */
	@Override
	synchronized public void stop()
	{
        if (mIsBLESupported)
		{
			if (mScanning)
			{
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
				mScanning = false;
			}

			disconnect();
		}
	}

	/**
	 * Connects to the GATT server hosted on the Bluetooth LE device.
	 * 
	 * @param device
	 *            The destination device.
	 */
	private void connect(final BluetoothDevice device)
	{
		// connectGatt runs later on the main thread, so mBluetoothGatt is still unset when
		// connect() returns.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			public void run()
			{
				mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);

				if (mBluetoothGatt != null)
				{
				    // refresh drops the cached services for the device, so the next discovery
				    // reads them from the device again.
				    refreshDeviceCache(mBluetoothGatt);
				}
			}
		});
	}

	/**
	 * Disconnects an existing connection or cancels a pending connection. The
	 * disconnection result is reported asynchronously through the
	 * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 * callback.
	 */
	private void disconnect()
	{
		// Only a live connection is disconnected; a pending one is ended by close(), which always
		// runs.
		if (mConnected && mBluetoothGatt != null)
		{
			mBluetoothGatt.disconnect();
		}

		close();
	}

	@Override
	public IOException open()
	{
		// The messages are received on the connect above. There is no need to open a connection
		return null;
	}

	/**
	 * After using a given Bluetooth LE device, the app must call this method to
	 * ensure resources are released properly.
	 */
	@Override
	synchronized public void close()
	{
		// Close GATT after a short delay
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				if (mBluetoothGatt != null)
				{
					mBluetoothGatt.close();
				}

				mConnected = false;
				mIsConnecting = false;
				mBluetoothGatt = null;
			}
		}, CONNECTION_CLOSE_DELAY);
	}

	@Override
	public void setBaudRate(int baudRate)
	{
		// No use for this method in the BLE connection, since there isn't any baudRate
		return;
	}

    private void refreshDeviceCache(BluetoothGatt gatt)
    {
        BluetoothGatt localBluetoothGatt = gatt;
        try
        {
            // BluetoothGatt.refresh() is hidden, so it is called through reflection
            Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
            // getMethod throws instead of returning null when the method is absent; any failure is
            // only logged.
            if (localMethod != null)
            {
                localMethod.invoke(localBluetoothGatt);
            }
        }
        catch (Exception localException)
        {
            Log.e(TAG, "An exception occured while refreshing device.");
        }
    }

	@Override
	public boolean write(byte[] bytes, int length)
	{
		boolean result = false;
		// Returns false until onDescriptorWrite has set the outgoing characteristic. length is
		// ignored and the whole array is sent.
		if(mOutgoingCharacteristic != null && mBluetoothGatt != null)
		{
			mOutgoingCharacteristic.setValue(bytes);
			result = mBluetoothGatt.writeCharacteristic(mOutgoingCharacteristic);
		}
		return result;
	}

	@Override
	public boolean isBLESupported()
	{
		return mIsBLESupported;
	}

	@Override
	public boolean isEnabled()
	{
		return mBluetoothEnabled;
	}

	@Override
	public boolean hasDevice()
	{
		return mConnected;
	}

	@Override
	public boolean hasPairedDevice()
	{
		return mHasPairedDevice;
	}

	@Override
	public boolean isRunningOrPending()
	{
		return mScanning || mIsConnecting || mConnected;
	}

	@Override
	public int getSamplingInterval()
	{
		return SAMPLING_INTERVAL;
	}

	@Override
	public long getSerialNumber()
	{
		return mSerialNumber;
	}

	@Override
	public void unregisterIntentFilter()
	{
	    // Undoes the registrations made in the constructor; the preference listener exists only
	    // when BLE is supported.
	    PreferenceManager.getDefaultSharedPreferences(mContext).unregisterOnSharedPreferenceChangeListener(this);
		mContext.unregisterReceiver(mBLEReceiver);
	}

	public void setAppInBackground(boolean mAppInBackground)
	{
		this.mAppInBackground = mAppInBackground;

		if(this.mAppInBackground)
		{
			if(mScanning)
			{
				// Only scanning stops; an open connection stays up, and STATE_ON will not restart
				// scanning while in the background.
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
				mScanning = false;
			}
		}
	}

	private void broadcastUpdate(final String action)
	{
		final Intent intent = new Intent(action);
		mContext.sendBroadcast(intent);
	}

	private class MyLeScanCallback implements android.bluetooth.BluetoothAdapter.LeScanCallback
	{
		@Override
		synchronized public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
		{
			if(device.getName() == null)
			{
				return;
			}

			// Only names starting with the resource prefix are parsed, and none while a connection
			// attempt is running.
			if(device.getName().startsWith(mContext.getResources().getString(R.string.mightysat_scan_name)) && !mIsConnecting)
			{
				long serialNumber = 0;
				boolean supportedDeviceFound = false;

				ScanRecordParser scanRecordParser = new ScanRecordParser(scanRecord);

				try
				{
					while(true)
					{
						// Each record is a length byte, a type byte, then length-1 data bytes. A
						// zero length ends the list, and reading past the end lands in the catch
						// below.
						int dataLength = scanRecordParser.getByte();

						if(dataLength == 0)
						{
							break;
						}
						// The length byte counts the type byte too; a length byte of 8 leaves
						// dataLength 7 for the data.
						dataLength -= 1; // decrement for read byte

						int messageType = scanRecordParser.getByte();

						switch (messageType)
						{
							case 0x01:

								StringBuilder sMsg = new StringBuilder();
								sMsg.append(String.format("%02X", scanRecordParser.getByte()));

								break;

							case 0x07:

								long lHi  = scanRecordParser.getLong();
								long lLow =  scanRecordParser.getLong();

								// The first long read becomes the least significant half of the
								// UUID.
								UUID uService = new UUID(lLow,lHi);

								// A match switches the static UUIDs to the ones from resources;
								// the GATT callbacks later read these statics.
								if(uService.equals(UUID_COMM_SERVICE))
								{
									UUID_Service = UUID_COMM_SERVICE;
									UUID_Outgoing = UUID_OUTGOING_CHARACTERISTIC;
									UUID_Incoming = UUID_INCOMING_CHARACTERISTIC;
									supportedDeviceFound = true;
								}

								break;

							case 0x09:

								StringBuilder sendMsg = new StringBuilder();

								for(int i=0;i<dataLength;i++)
								{
									byte value = scanRecordParser.getByte();

									sendMsg.append(String.format("%c", value));
								}

								break;

							case 0x16:

								switch (scanRecordParser.getShort())
								{
									case 0x180A: // Standard ID 'Device Information Service'
									{
										StringBuilder mSerialNo = new StringBuilder();
										// The two bytes of the 16-bit ID are counted in
										// dataLength, so dataLength-2 characters remain;
										// dataLength 9 gives a 7-character serial. Non-digit
										// characters make parseLong throw, which the catch below
										// turns into ignoring the device.
										for(int i = 0; i < dataLength-2; i++)
										{
											mSerialNo.append(String.format("%c", scanRecordParser.getByte()));
										}

										serialNumber = Long.parseLong(mSerialNo.toString());

										break;
									}

									case 0x2000:
									{
										short productId = scanRecordParser.getShort();

										if(productId == mContext.getResources().getInteger(R.integer.mightysat_product_id))
										{
											supportedDeviceFound = true;
											UUID_Service = UUID.fromString("54c21000-a720-4b4f-11e4-9fe20002a5d5");
											UUID_Outgoing = UUID.fromString("54c21001-a720-4b4f-11e4-9fe20002a5d5");
											UUID_Incoming = UUID.fromString("54c21002-a720-4b4f-11e4-9fe20002a5d5");
										}

										break;
									}

									case 0x3000:
									{
										// The mask keeps the 32 bits unsigned: an int of -1
										// becomes 4294967295 rather than -1, so the value can
										// match a stored serial.
										serialNumber = 0x00000000FFFFFFFFL & scanRecordParser.getInt();
										break;
									}
								}

								break;
						}
					}
				}
				catch (RuntimeException e)
				{
					// Malformed scan record, ignore this device
					Log.w(TAG, "Unable to parse scan record", e);
					return;
				}

				// Supported BLE device found. Connect if it is the paired one
				if(supportedDeviceFound && !mConnected)
				{
					// Verify if this Bluetooth LE MightySat is the one we are searching for, and that we didn't receive a serial number of 0.
					// Since we define a serial number to be '0' to be an invalid serial number.
					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
					// A serial of 0, parsed or stored, never matches, so nothing connects while no
					// device is paired.
					long serialNo = sharedPref.getLong("pref_paired_device", 0);

					// Make sure we received the correct serial number
					if(serialNumber > 0 && serialNumber == serialNo)
					{
						if(mScanning)
						{
							mBluetoothAdapter.stopLeScan(mLeScanCallback);
							mScanning = false;
						}

						// Set before connect() posts its work, so later scan results skip this
						// device. onConnectionStateChange or close() clears it.
						if(!mIsConnecting)
						{
							mIsConnecting = true;

							// Received the serial number. Connect to the device
							mSerialNumber = serialNumber;
							connect(device);
						}
					}
				}
			}
		}
	}

	private final BroadcastReceiver mBLEReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED))
			{
				// A missing extra gives ERROR, which matches no case and is ignored.
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				switch (state)
				{
					// The connection isn't enabled
					case BluetoothAdapter.STATE_OFF:
						mBluetoothEnabled = false;
						broadcastUpdate(BLUETOOTH_OFF);
						// stop() keeps mHasPairedDevice, so the STATE_ON branch can start scanning
						// again.
						stop();
						break;

					// The connection is enabling
					case BluetoothAdapter.STATE_TURNING_ON:
						break;

					// The connection is enabled
					case BluetoothAdapter.STATE_ON:
						mBluetoothEnabled = true;
						broadcastUpdate(BLUETOOTH_ON);

						// start BLE service if the app is in the foreground
						if(!mAppInBackground)
						{
							start();
						}
						break;

					// The connection is disabling
					case BluetoothAdapter.STATE_TURNING_OFF:
						break;
				}
			}
		}
	};

    /**
     * GATT client callbacks
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback()
    {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            // Any state change ends the connecting phase, whether or not it succeeded.
            mIsConnecting = false;
            if (newState == BluetoothProfile.STATE_CONNECTED)
            {
            	// commit() writes synchronously, so the serial is stored before the connected
            	// broadcast.
            	if(mSerialNumber > 0)
            	{
            		// Since we have a valid serialNumber, we can save it as the one that last connected
            		SharedPreferences shardPref = PreferenceManager.getDefaultSharedPreferences(mContext);
            		SharedPreferences.Editor editor = shardPref.edit();
            		editor.putLong(KEY_PREF_LAST_CONNECTED_MIGHTYSAT, mSerialNumber);
            		editor.commit();
            	}

            	mConnected = true;
            	broadcastUpdate(BLUETOOTH_LE_CONNECTED);
            }
            else if (newState == BluetoothProfile.STATE_DISCONNECTED)
            {
                mConnected = false;
                // Clearing the characteristic makes write() return false until a new connection
                // finishes notification setup.
                mSerialNumber = 0;
                mOutgoingCharacteristic = null;
                broadcastUpdate(BLUETOOTH_LE_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
            	BluetoothGattService myService =  mBluetoothGatt.getService(UUID_Service);
    			BluetoothGattCharacteristic characteristic = myService.getCharacteristic(UUID_Incoming);
    			mBluetoothGatt.setCharacteristicNotification(characteristic, true);
    			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID_UPDATE_NOTIFICATION_DESCRIPTOR_CHARACTERISTIC);
    			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    			mBluetoothGatt.writeDescriptor(descriptor);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
        	// We are now able to write to the MightySat and the MightySat can receive notifications
        	BluetoothGattService myService =  mBluetoothGatt.getService(UUID_Service);
        	// Set here whatever the descriptor write status was; from this point write() can send.
        	mOutgoingCharacteristic = myService.getCharacteristic(UUID_Outgoing);

        	if(mListener != null)
        	{
            	mListener.onDescriptorWrite();
        	}
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
        	// Only notifications from the incoming characteristic reach the listener.
        	if(UUID_Incoming.equals(characteristic.getUuid()))
        	{
        		if(mListener != null)
        		{
        			mListener.onNewData(characteristic.getValue());
        		}
        	}
        }
    };

	@Override
	public boolean isUSBHostSupported()
	{
		return false;
	}

	@Override
	public boolean deviceHasPermission()
	{
		return true;
	}

	@Override
	public void requestDevicePermission()
	{
		// No need for a request for BT. It should not be called
		return;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// A pairing change takes effect at once: 0 stops scanning and any connection, any other
		// value starts scanning. BLE_DEVICE_PAIRED is broadcast in both cases.
		if("pref_paired_device".equals(key))
		{
			long serialNo = sharedPreferences.getLong("pref_paired_device", 0);

			if(serialNo == 0)
			{
				mHasPairedDevice = false;
				stop();
			}
			else
			{
				mHasPairedDevice = true;
				start();
			}

			broadcastUpdate(BLE_DEVICE_PAIRED);
		}
	}
}
