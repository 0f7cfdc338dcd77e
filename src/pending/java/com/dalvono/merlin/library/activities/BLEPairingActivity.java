/*
 * Runs a dialog-style Bluetooth LE scan that lists supported devices by serial number and saves
 * the tapped one as the paired device. Each advertisement whose device name has the expected
 * prefix is parsed record by record. It is listed only if it carries the expected service UUID or
 * product id plus a nonzero serial. A scan ends itself after SCAN_PERIOD, and a refresh button can
 * then restart it. The screen closes on dismiss, in onStop, or when either filtered broadcast
 * arrives.
 */
package com.dalvono.merlin.library.activities;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalvono.harrier.library.classes.ScanRecordParser;
import com.dalvono.merlin.library.R;

import java.util.ArrayList;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BLEPairingActivity extends ListActivity {

	/**
	 * The delayed stop task reads this, so a scan already stopped by a tap or by onStop is not
	 * stopped again and the refresh button is not shown.
	 */
	private boolean mScanning = false;
	private Handler mHandler;
	private BluetoothAdapter mBluetoothAdapter;
	private ArrayList<String> mLeDevices;
	private ArrayAdapter<String>  mLeDeviceListAdapter;
	/**
	 * In milliseconds; 5000 gives each scan five seconds before the delayed task ends it.
	 */
	private static final long SCAN_PERIOD = 5000;
	private ImageButton mRefreshScan;
	private ProgressBar mProgressCircle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// no title for dialog style activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_blepairing);

		// set up refresh scan button and progress bar
		mProgressCircle = (ProgressBar) findViewById(R.id.scanning_progress);
		mRefreshScan = (ImageButton) findViewById(R.id.refresh_scan);
		mRefreshScan.setVisibility(View.GONE);
		mRefreshScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// clear list and start scanning
				mLeDevices.clear();
				mLeDeviceListAdapter.notifyDataSetChanged();
				mProgressCircle.setVisibility(View.VISIBLE);
				mRefreshScan.setVisibility(View.GONE);
				scanLeDevice(true);

			}
		});

		Button dismissScanning = (Button) findViewById(R.id.dismiss_scanning);

		dismissScanning.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});		

		mHandler = new Handler();

		mLeDevices = new ArrayList<String>();
		// The adapter wraps mLeDevices directly, so changes to that list need notifyDataSetChanged
		// before they reach the screen.
		mLeDeviceListAdapter = new ArrayAdapter<String>(BLEPairingActivity.this, R.layout.listitem_device, R.id.device_name, mLeDevices);

		setListAdapter(mLeDeviceListAdapter);

		// finish pairing when bluetooth is turned off or a USB device is attached
		IntentFilter filter = new IntentFilter();
		filter.addAction(getResources().getString(R.string.action_bluetooth_off));
		filter.addAction(getResources().getString(R.string.action_usb_attached));
		registerReceiver(mBLEPairingReceiver, filter);

		// begin scanning for devices
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			scanLeDevice(true);		
		}else {
			finish();
		}

	}
	
	@Override
	public void onStop() {
		super.onStop();
		scanLeDevice(false);
		// Because the activity finishes here, the pairing screen never survives being hidden; to
		// return to it, it must be opened again.
		finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBLEPairingReceiver);
	}

	private void scanLeDevice(final boolean enable) {
		if (enable) {
			// Stops scanning after a pre-defined scan period.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mScanning) {
						mScanning = false;
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						mProgressCircle.setVisibility(View.GONE);
						mRefreshScan.setVisibility(View.VISIBLE);
					}
				}
			}, SCAN_PERIOD);

			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			if (mScanning) {
				mScanning = false;
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}

		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		String deviceName = mLeDeviceListAdapter.getItem(position);
		if (deviceName != null){
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			// Pulls each run of digits, with an optional minus sign, from the listed text. For an
			// entry ending in 12345 the stored value is 12345. If the text holds more than one
			// digit run, each is written in turn under the same key, so the last one remains.
			Pattern p = Pattern.compile("-?\\d+");
			Matcher m = p.matcher(deviceName);
			while (m.find()) {
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor edit = sharedPref.edit();
				edit.putLong("pref_paired_device", Long.parseLong(m.group()));
				edit.commit();
				Toast.makeText(this, R.string.device_saved, Toast.LENGTH_SHORT).show();
			}

			finish();
		}  
	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public synchronized void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {

			//XXX: this is weak, but using the bandage for now
			if (device.getName() != null && device.getName().startsWith(getResources().getString(R.string.mightysat_scan_name))){
				// The records below must set both values before the device is listed; a serial of
				// zero counts as none.
				long mSerialNumber = 0;
				boolean supportedDeviceFound = false;
				
				try {
					ScanRecordParser parser = new ScanRecordParser(scanRecord);
					while (true) {
						
						// a zero length ends the advertising records
						int len = parser.getByte();
						if (len == 0) {
							break;
						}
						// After this, len counts only the data bytes that follow the type byte.
						len -= 1;
						
						int type = parser.getByte();
						switch (type) {
						case 0x01: {
							StringBuilder sMsg = new StringBuilder();
							byte val = parser.getByte();
							sMsg.append(String.format("%02X", val));
							break;
						}
						
						case 0x07: {
							long h = parser.getLong();
							long l = parser.getLong();
							// Two longs read from the record form the 128-bit service UUID, which
							// is compared with the one in resources.
							UUID uService = new UUID(l, h);
							
							// the legendary UUID
							if (uService.equals(UUID.fromString(getResources().getString(R.string.UUID_Service)))) {
								supportedDeviceFound = true;
							}
							
						} break;
						
						case 0x09: {
							StringBuilder sMsg = new StringBuilder();
							for (int r = 0; r < len; r++) {
								String hex = String.format("%c", parser.getByte());
								sMsg.append(hex);
							}
						} break;
						case 0x16: {
							short wUUID = parser.getShort();
							switch (wUUID) {
							
							case 0x2000:
								// this short represents the legendary PID
								short mPID = parser.getShort();
								if (mPID == getResources().getInteger(R.integer.mightysat_product_id)) {
									supportedDeviceFound = true;
								}
								break;
							
							case 0x3000: {
								// get the serial number
								mSerialNumber = ((long) parser.getInt()) & 0xFFFFFFFFL;
								}
								break;
								
							case 0x180A: {
								StringBuilder mSerialNo = new StringBuilder();
								// len includes the two bytes already read for wUUID, so len-2
								// characters remain. With a length byte of 9, len is 8, and six
								// characters such as 123456 give serial 123456.
								for (int i = 0; i < len-2; i++){
									String hex = String.format("%c", parser.getByte());
									mSerialNo.append(hex);
								}		
								try {
									mSerialNumber = Long.parseLong(mSerialNo.toString());
								} catch (NumberFormatException e) {
									// Text that is not a whole number leaves the serial at zero,
									// which keeps the device off the list.
									mSerialNumber = 0;
								}
								}
								break;
								
							}
						} break;
						
						}
					}
				} catch (RuntimeException e) {
					// malformed advertising data, ignore this device
					return;
				}
				
				// serial number must not be zero
				if (supportedDeviceFound && mSerialNumber > 0) {
					add(mSerialNumber);
				}
			}
		}
	};


	private void add(final long srnumber) {
		// Posts to the UI thread because it changes the list the adapter shows; each entry is the
		// resource name, a space and the serial.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addDevice(getResources().getString(R.string.talon_module_info_name) + " " + srnumber);
			}
		});
	}

	private void addDevice(String srnumber) {
		// Devices advertise repeatedly and equal serials give equal strings, so each device is
		// listed only once.
		if (!mLeDevices.contains(srnumber)) {
			mLeDevices.add(srnumber);
			mLeDeviceListAdapter.notifyDataSetChanged();
		}
	}

	private final BroadcastReceiver mBLEPairingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();  

			// Both actions registered in onCreate close the screen; the receiver is removed in
			// onDestroy.
			if(action.equals(getResources().getString(R.string.action_bluetooth_off))
					|| action.equals(getResources().getString(R.string.action_usb_attached))){
				finish();
			}

		}
	};	
}
