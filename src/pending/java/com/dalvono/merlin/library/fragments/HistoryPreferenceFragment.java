/*
 * Preference screen for stored history: it loads the preference XML and offers an email action
 * that exports the database to a CSV file and opens a chooser to send it. The file is deleted when
 * the chooser returns or the fragment is destroyed. Between onStart and onStop it binds to the
 * service and listens for connection changes, telling the data usage preference whether a
 * Bluetooth LE device is connected.
 */
package com.dalvono.merlin.library.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.dalvono.harrier.library.classes.BluetoothLEConnection;
import com.dalvono.harrier.library.classes.DalvonoService;
import com.dalvono.merlin.library.R;
import com.dalvono.merlin.library.database.DatabaseHelper;
import com.dalvono.merlin.library.preference.DataUsagePreference;
import com.dalvono.merlin.library.trend.TrendProvider;

import java.io.File;

public class HistoryPreferenceFragment extends PreferenceFragment implements DalvonoService.DeviceListener {
	private DataUsagePreference mDataUsagePreference;
	public static final String DATA_USAGE_KEY = "pref_data_usage";
	public static final String DATA_CAPACITY_KEY = "pref_data_capacity";
	public static final String EMAIL_HISTORY_KEY = "pref_email_history";
	/**
	 * Matched in onActivityResult to delete the attachment after the chooser returns.
	 */
	public static final int SEND_EMAIL_REQ_CODE = 1;
	/**
	 * CSV produced by generateCSV, kept until the chooser returns or onDestroy runs.
	 */
	private File mAttachmentFile = null;
	private boolean mBound = false;
	private DalvonoService mService;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.history_preference);
		mDataUsagePreference = (DataUsagePreference) findPreference(DATA_USAGE_KEY);
		
		// Export proceeds only if stored plus current-session length is above 0; otherwise a toast
		// says there is no data. Either branch returns true, consuming the click.
		findPreference(EMAIL_HISTORY_KEY).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Check for current or historical data
				if (DatabaseHelper.getInstance(null).getLength() +
						TrendProvider.getInstance().getCurrentSession().getLength()
							> 0) {
					// Current or stored data is not empty
					Resources res = HistoryPreferenceFragment.this.getResources();
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("vnd.android.cursor.dir/email");
					String emailSubject = res.getString(R.string.email_subject);
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
					String emailBody = res.getString(R.string.email_text);
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							emailBody);
		
					// store attachment reference
					mAttachmentFile = DatabaseHelper.getInstance(null)
							.generateCSV();
		
					// If generateCSV returns null the email is sent with subject and text but no
					// attachment.
					if (null != mAttachmentFile) {
						// Attach files, if any
						emailIntent.putExtra(
								android.content.Intent.EXTRA_STREAM,
								Uri.fromFile(mAttachmentFile));
					}
		
					// Started for a result so onActivityResult receives SEND_EMAIL_REQ_CODE and
					// can delete the file.
					HistoryPreferenceFragment.this.startActivityForResult(
							Intent.createChooser(emailIntent,
									"Email:"),
									SEND_EMAIL_REQ_CODE);
		
				} else
				{
					// Both current and stored data are empty
					Toast.makeText(HistoryPreferenceFragment.this.getActivity()
							/* MerlinActivity */,
							R.string.csv_no_data, Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Deletes a file still held when the chooser result never arrived.
		if (null != mAttachmentFile) {
			mAttachmentFile.delete();
			mAttachmentFile = null;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Intent intent = new Intent(getActivity(), DalvonoService.class);
		// bindService reports whether binding began; mBound records that so onStop unbinds only a
		// binding that was made.
		mBound = getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// mBound skips the unbind if the bind was never made. The listener is removed only while
		// mService is set.
		if (mBound) {
			if (mService != null) {
				removeServiceListener();
			}
			getActivity().unbindService(mConnection);
			mService = null;
			mBound = false;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (SEND_EMAIL_REQ_CODE == requestCode) {
			// Remove attachment after dispatch
			if (null != mAttachmentFile) {
				mAttachmentFile.delete();
				mAttachmentFile = null;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onIsDeviceConnected(boolean isDeviceConnected) {
		// Only Bluetooth LE connections are passed to the data usage preference; other connection
		// types are ignored.
		if (mService.getConnection() != null &&
				mService.getConnection() instanceof BluetoothLEConnection && 
				mDataUsagePreference != null) {
			mDataUsagePreference.setIsRemoteDeviceConnected(isDeviceConnected);
		}
	}
	
	private void addServiceListener() {
		mService.addDeviceListener(this);
	}

	private void removeServiceListener() {
		mService.removeDeviceListener(this);
	}
	
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// We've bound to LocalService, cast the IBinder and get LocalService instance
			DalvonoService.LocalBinder binder = (DalvonoService.LocalBinder) service;
			mService = binder.getService();
			// The device listener is registered as soon as the service is available and removed in
			// onStop.
			addServiceListener();
			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mService = null;
			mBound = false;
		}
	};
}
