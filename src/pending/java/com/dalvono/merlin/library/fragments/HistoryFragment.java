/*
 * Shows a device's trend history next to a switchable list of session summaries. The view binds to
 * the service and, once bound, registers as protocol and device listener and hands the protocol to
 * the history layout. When device info arrives, the stored serial-number preference is compared
 * with the last serial seen. If it changed, summaries are reloaded from the local database, and
 * the protocol is asked for the records newer than the database holds. Each new summary is stored,
 * then appended to the adapter on the UI thread, with mNumRecords counting shown rows;
 * onDestroyView undoes every registration and cancels both background tasks.
 */
package com.dalvono.merlin.library.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvono.harrier.library.classes.ActivityLifeCycleHandler;
import com.dalvono.harrier.library.classes.BluetoothLEConnection;
import com.dalvono.harrier.library.classes.IProtocol;
import com.dalvono.harrier.library.classes.DalvonoService;
import com.dalvono.merlin.library.R;
import com.dalvono.merlin.library.activities.MerlinActivity;
import com.dalvono.merlin.library.database.DatabaseHelper;
import com.dalvono.merlin.library.trend.CurrentSession;
import com.dalvono.merlin.library.trend.ParameterSummary;
import com.dalvono.merlin.library.trend.SessionSummary;
import com.dalvono.merlin.library.trend.SummaryListAdapter;
import com.dalvono.merlin.library.trend.TrendProvider;
import com.dalvono.merlin.library.view.HistoryLayout;
import com.dalvono.merlin.library.view.LiveButton;
import com.dalvono.merlin.library.view.TrendTimeLine;
import com.dalvono.merlin.library.view.TrendView;

import java.util.ArrayList;

public class HistoryFragment extends Fragment implements DalvonoService.ProtocolListener, ActivityLifeCycleHandler.ActivityCallbackListener, 
						IProtocol.TrendSessionSummaryListener, DalvonoService.DeviceListener, CurrentSession.CurrentSessionListener, DatabaseHelper.DatabaseListener {
	/**
	 * Whether the session summary menu item shows depends only on this key being present, not on
	 * its value; onIsDeviceConnected writes it the first time a Bluetooth LE connection reports
	 * connected.
	 */
	private static final String KEY_SHOW_SESSION_SUMMARY = "pref_key_show_session_summary";

	/**
	 * Crossfade length in milliseconds used by toggleViews.
	 */
	private static final int SHORT_ANIMATION_DURATION = 50;
	private MerlinActivity mActivity;
	private HistoryLayout mHistoryLayout;
	private DalvonoService mService;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; onActivityStart and
	 * onActivityStop touch protocol listeners only while it is true.
	 */
	private boolean mBound = false;
	private IProtocol mIProtocol;
	private LinearLayout mSessionSummaryLayout;
	private ExpandableListView mSessionSummaryList;
	private ProgressBar mProgressCircle;
	
	private ViewPager mPager;
	static Toast mToastHistoryDeleted = null;
	private SummaryListAdapter mSessionSummaryAdapter;
	private TextView mNumRecordsView;
	/**
	 * Rows added to the adapter since the last clearList; drives the pluralised records label.
	 */
	private int mNumRecords = 0;
	/**
	 * Serial number whose summaries are loaded, 0 while none is known; read from preferences in
	 * onResume and updated in onGetDeviceInfo.
	 */
	private long mLastConnectedMightySat = 0;
	/**
	 * Kept so onIsDeviceConnected and the crossfade can change the item after the menu is built;
	 * null until onCreateOptionsMenu runs.
	 */
	private MenuItem sessionSummaryMenuItem;
	/**
	 * Both task references are kept only so onDestroyView can cancel them.
	 */
	private AsyncTask<Void, Void, Void> mFetchRecordsFromDB;
	private AsyncTask<Void, Void, Integer> mFetchRecordsFromRemoteMightySat;
	protected TrendView mSpO2;
	protected TrendView mPulseRate;
	protected LiveButton mLiveButton;
	private TrendTimeLine mTimeLine;

	@Override
	public void onAttach(Activity activity) {
		// The host must be of this activity type or the cast throws; onCreateView uses it to reach
		// the pager in the activity's own layout.
		mActivity = (MerlinActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		mActivity = null;
		super.onDetach();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate this data into the ActionBar if it is present.
		inflater.inflate(R.menu.history, menu);
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		sessionSummaryMenuItem = menu.findItem(R.id.menu_session_summary);
		
		if (!sharedPref.contains(KEY_SHOW_SESSION_SUMMARY)) {
			// The current user has never connected to a MightySat, so hide the session summary button
			sessionSummaryMenuItem.setVisible(false);
		} else {
			// The icon names the view a tap would bring up: the summary icon while history is
			// visible, the history icon while summaries are visible. This reads mHistoryLayout, so
			// it relies on onCreateView having run.
			if (mHistoryLayout.getVisibility() == View.VISIBLE) {
				sessionSummaryMenuItem.setIcon(R.drawable.icon_session_summary);
			} else {
				sessionSummaryMenuItem.setIcon(R.drawable.icon_history_dark);
			}
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		int id = item.getItemId();
		
		if (id == R.id.menu_session_summary) {
			toggleViews();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.history, container,false);
		mHistoryLayout = (HistoryLayout) rootView.findViewById(R.id.history_layout);
		mSessionSummaryLayout = (LinearLayout) rootView.findViewById(R.id.session_summary);

		// The summary panel and its spinner start hidden; FetchAllMightySatRecordsFromDB shows the
		// spinner while it loads.
		mProgressCircle = (ProgressBar) mSessionSummaryLayout.findViewById(R.id.progress_circle);
		mNumRecordsView = (TextView) mSessionSummaryLayout.findViewById(R.id.num_records);
		mSessionSummaryList = (ExpandableListView) mSessionSummaryLayout.findViewById(R.id.sessionSummaryList);
		mSessionSummaryAdapter = new SummaryListAdapter(getActivity());
		mSessionSummaryList.setAdapter(mSessionSummaryAdapter);
		mSessionSummaryLayout.setVisibility(View.GONE);
		mProgressCircle.setVisibility(View.GONE);
		
		mSpO2 = (TrendView) mHistoryLayout.findViewById(R.id.history_trend_spo2);
		mPulseRate = (TrendView) mHistoryLayout.findViewById(R.id.history_trend_pr);
		mLiveButton = (LiveButton) mHistoryLayout.findViewById(R.id.history_live_button);
		// The pager comes from the activity's content view, not from this fragment's layout, so it
		// is found only if the activity layout contains that id.
		mPager = (ViewPager) mActivity.findViewById(android.R.id.content).findViewById(R.id.pager);
		mTimeLine = (TrendTimeLine) mHistoryLayout.findViewById(R.id.history_time_line);

		// Touches on the history layout go to the time line, which passes changes to both trend
		// views and the live button; clicks on the live button go back to the time line.
		// onDestroyView undoes each link in reverse.
		mHistoryLayout.setTrendTouchEventListener(mTimeLine);
		mTimeLine.addTimeLineListener(mSpO2);
		mTimeLine.addTimeLineListener(mPulseRate);
		mTimeLine.addTimeLineListener(mLiveButton);
		mLiveButton.setOnClickLiveButtonListener(mTimeLine);
		mHistoryLayout.setPager(mPager);
		setHasOptionsMenu(true);
		// getQuantityString picks the plural form from mNumRecords and also formats the number
		// into the text.
		mNumRecordsView.setText(getResources().getQuantityString(R.plurals.record, mNumRecords, mNumRecords));

		Intent intent = new Intent(getActivity(), DalvonoService.class);
		// Binding completes later; mService and mIProtocol stay null until
		// mConnection.onServiceConnected runs, which is why the listener helpers check for null.
		getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		
		ActivityLifeCycleHandler.addActivityCallbackListener(this);
		// Each registration here has a matching removal in onDestroyView.
		DatabaseHelper.getInstance(null).addDatabaseListener(this);
		TrendProvider.getInstance().getCurrentSession().addCurrentSessionListener(this);
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		if (sharedPref.contains("pref_last_connected_mightysat")) {
			mLastConnectedMightySat = sharedPref.getLong("pref_last_connected_mightysat", 0);
			// A stored serial of 0 loads nothing. The task clears the list in onPreExecute, so
			// each resume rebuilds it from the database instead of appending duplicates, and the
			// serial executor runs it before any fetch task queued later.
			if (mLastConnectedMightySat > 0) {
				// Fetch most recent records stored in device local DB
				mFetchRecordsFromDB = new FetchAllMightySatRecordsFromDB().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
			}
		}
		
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Listeners are removed while mService and mIProtocol are still set, since both helpers do
		// nothing once those are null; protocol removal also needs mHistoryLayout, so it precedes
		// nulling the views.
		removeProtocolListeners();
		removeServiceListeners();
		getActivity().unbindService(mConnection);
		mService = null;
		TrendProvider.getInstance().getCurrentSession().removeCurrentSessionListener(this);
		DatabaseHelper.getInstance(null).removeDatabaseListener(this);
		ActivityLifeCycleHandler.removeActivityCallbackListener(this);
		mHistoryLayout.setPager(null);
		mLiveButton.setOnClickLiveButtonListener(null);
		
		mTimeLine.removeTimeLineListener(mLiveButton);
		mTimeLine.removeTimeLineListener(mPulseRate);
		mTimeLine.removeTimeLineListener(mSpO2);
		mHistoryLayout.setTrendTouchEventListener(null);
		
		// A task cancelled here does not reach onPostExecute; both onPostExecute methods also
		// check isAdded for a task that finishes just before.
		if (mFetchRecordsFromDB != null) {
			mFetchRecordsFromDB.cancel(true);
			mFetchRecordsFromDB = null;
		}
		if (mFetchRecordsFromRemoteMightySat != null) {
			mFetchRecordsFromRemoteMightySat.cancel(true);
			mFetchRecordsFromRemoteMightySat = null;
		}
		
		mTimeLine = null;
		mLiveButton = null;
		mPulseRate = null;
		mSpO2 = null;
		mNumRecordsView = null;
		mHistoryLayout = null;
		mSessionSummaryLayout = null;
		mPager = null;
		
		super.onDestroyView();
	}

	private void addServiceListeners() {
		// Does nothing while unbound; onServiceConnected calls it again once mService is set.
		if (null != mService) {
			mService.addProtocolListener(this);
			mService.addDeviceListener(this);
		}
	}

	private void removeServiceListeners() {
		if (null != mService) {
			mService.removeDeviceListener(this);
			mService.removeProtocolListener(this);
		}
	}
	
	private void addProtocolListeners() {
		// Needs mHistoryLayout set as well as a protocol.
		if (null != mIProtocol) {
			mHistoryLayout.addListeners(mIProtocol);
			mIProtocol.setTrendSessionSummaryListener(this);
		}
	}
	
	private void removeProtocolListeners() {
		if (null != mIProtocol) {
			mHistoryLayout.removeListeners(mIProtocol);
			mIProtocol.setTrendSessionSummaryListener(null);
		}
	}

	/**
	 * DalvonoService listener interface
	 */
	@Override
	public void onProtocolCreated() {
		// The protocol may be created after the binding; it is fetched from the service here and
		// attached the same way as in onServiceConnected.
		if (null != mService) {
			mIProtocol = mService.getProtocol();
			addProtocolListeners();
		}
	}

	@Override
	public void onProtocolRemoved() {
		// Listeners must be detached before the reference is dropped, because
		// removeProtocolListeners does nothing when mIProtocol is null.
		removeProtocolListeners();
		mIProtocol = null;
	}

	@Override
	public void onActivityStart(boolean isApplicationInBackground) {
		// Protocol listeners are reattached only when bound and the callback reports the
		// application in the background; onActivityStop detaches them and resets the layout under
		// the same condition.
		if (mBound && isApplicationInBackground) {
			addProtocolListeners();
		}
	}

	@Override
	public void onActivityStop(boolean isApplicationInBackground) {
		if (mBound && isApplicationInBackground) {
			removeProtocolListeners();
			mHistoryLayout.reset();
		}
	}

	@Override
	public void onIsDeviceConnected(boolean isDeviceConnected) {
		if (isDeviceConnected) {
			// Only a Bluetooth LE connection counts. commit writes the key synchronously; if the
			// menu exists the item is shown at once, otherwise onCreateOptionsMenu sees the key
			// the next time it builds the menu.
			if (mService != null && mService.getConnection() != null && 
					mService.getConnection() instanceof BluetoothLEConnection) {
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
				if (!sharedPref.contains(KEY_SHOW_SESSION_SUMMARY)) {
					// First time connecting to a MightySat. Now show the session summary button
					SharedPreferences.Editor edit = sharedPref.edit();
					edit.putBoolean(KEY_SHOW_SESSION_SUMMARY, true);
					edit.commit();
					if (sessionSummaryMenuItem != null) {
						sessionSummaryMenuItem.setVisible(true);
					}
				}
			}
		}
	}

	@Override
	public void onGetDeviceInfo(final int deviceOldestTrendId) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		if (sharedPref.contains("pref_last_connected_mightysat")) {
			long currentMightySat = sharedPref.getLong("pref_last_connected_mightysat", 0);
			// Example: with mLastConnectedMightySat 0 and stored serial 42, the field becomes 42,
			// the second branch matches and only the remaining records are fetched. With field 42
			// and stored 57, the field becomes 57, the database list is rebuilt and the remaining
			// records fetched. A stored 0 does nothing.
			if (mLastConnectedMightySat == 0) {
				// Initiate first time connection to a MightySat
				mLastConnectedMightySat = currentMightySat;
			}
			if (currentMightySat > 0 && mLastConnectedMightySat != currentMightySat) {
				// Connected to a different MightySat, so first re-populate with newly connected 
				// MightySat's most recent history	
				// and then fetch remaining device history
				mLastConnectedMightySat = currentMightySat;
				// AsyncTask execution must start on the UI thread, hence the post; on the serial
				// executor the database reload finishes before the remaining-records query reads
				// mLastConnectedMightySat.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mFetchRecordsFromDB = new FetchAllMightySatRecordsFromDB().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
						mFetchRecordsFromRemoteMightySat = new FetchRemainingMightySatRecords(deviceOldestTrendId).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
					}
				});
				
			} else if (currentMightySat > 0 && mLastConnectedMightySat == currentMightySat) {
				// Connected to the same MightySat. Fetch remaining history of current connect MightySat
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mFetchRecordsFromRemoteMightySat = new FetchRemainingMightySatRecords(deviceOldestTrendId).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
					}
				});
			}
		}
	}   

	/**
	 * Protocol interface listener
	 */
	@Override
	public void newTrendSessionSummary(int sessionId, int duration, ArrayList<ParameterSummary> children) {
		// The serial comes from the live connection when there is one, otherwise from the last
		// known serial, so the summary is filed under a device even after disconnect.
		long serialNumber = 0;
		if (mService != null && mService.getConnection() != null) {
			serialNumber = mService.getConnection().getSerialNumber();
		} else {
			serialNumber = mLastConnectedMightySat;
		}
		// The summary is written to the database before the list is updated, so a later reload
		// from the database includes it.
		final SessionSummary group = new SessionSummary(serialNumber, sessionId, duration, (ArrayList<ParameterSummary>) children);
		// Store into local database
		DatabaseHelper.getInstance(null).addSessionSummary(group);
		// Update Session Summary 
		updateSessionSummaryList(group, children);
	}
	
	@Override
	public void onClearAllTrend() {
		// The toast is static and shared; cancelling the previous one makes repeated clears show a
		// single message. Centering applies only if the toast view has the standard message text
		// view.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != mToastHistoryDeleted)
					mToastHistoryDeleted.cancel();

				mToastHistoryDeleted = Toast.makeText(
						getActivity().getApplicationContext(),
						R.string.mightysat_history_deleted, Toast.LENGTH_SHORT);
				
				// Center align the TextView in a Toast
				TextView message = (TextView) mToastHistoryDeleted.getView().findViewById(android.R.id.message);
	            if (null != message)
	            	message.setGravity(Gravity.CENTER);
	            
				mToastHistoryDeleted.show();
			}
		});
	}

	@Override
	public void onUpdateSession() {
	}

	@Override
	public void onTrimSession() {
	}

	@Override
	public void onLengthChanged(long length) {
	}

	@Override
	public void onSavedCurrentSession() {
		// After the current session is saved to the local database, request the device info again
		if (mIProtocol != null) {
			// The new device info comes back through onGetDeviceInfo, which starts another fetch
			// of records newer than the database holds.
			mIProtocol.getDeviceInfo();
		}
	}

	private void toggleViews() {
		final View showView;
		final View hideView;

		// Crossfade between history and session summary views
		if (mHistoryLayout.getVisibility() == View.VISIBLE) {
			showView = mSessionSummaryLayout;
			hideView = mHistoryLayout;
		} else {
			showView = mHistoryLayout;
			hideView = mSessionSummaryLayout;
		}
		showView.setAlpha(0f);
		showView.setVisibility(View.VISIBLE);

		// Animate the content view to 100% opacity, and clear any animation listener
		showView.animate()
				.alpha(1f)
				.setDuration(SHORT_ANIMATION_DURATION)
				.setListener(null);

		hideView.animate()
				.alpha(0f)
				.setDuration(SHORT_ANIMATION_DURATION)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// The hidden view becomes GONE only when the fade ends, so the icon check
						// below sees the new state rather than both views visible.
						hideView.setVisibility(View.GONE);
						if (mHistoryLayout.getVisibility() == View.VISIBLE) {
							sessionSummaryMenuItem.setIcon(R.drawable.icon_session_summary);
						} else {
							sessionSummaryMenuItem.setIcon(R.drawable.icon_history_dark);
						}
					}
		});
	}

	/**
	 * Called from the protocol callback; synchronized on the fragment, with the adapter and count
	 * changed on the UI thread, and skipped if the fragment is no longer added.
	 */
	synchronized private void updateSessionSummaryList(final SessionSummary group, final ArrayList<ParameterSummary> children) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isAdded())  {
					mSessionSummaryAdapter.addSessionSummaryGroup(group, children);
					mSessionSummaryAdapter.notifyDataSetChanged();
					mNumRecords++;
					mNumRecordsView.setText(getResources().getQuantityString(R.plurals.record, mNumRecords, mNumRecords));
				}
			}
		});
	}
	
	private void clearList() {
		// Posted to the UI thread; from a background caller the clear happens later, from the UI
		// thread it runs at once.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mNumRecords = 0;
				mSessionSummaryAdapter.clear();
				mSessionSummaryAdapter.notifyDataSetChanged();
				mNumRecordsView.setText(getResources().getQuantityString(R.plurals.record, mNumRecords, mNumRecords));
			}
		});
	}

	@Override
	public void onClearAll() {
		clearList();
	}

	/**
	 * Reads the newest summary id stored for mLastConnectedMightySat and asks the protocol to
	 * resume from there. Example: device oldest id 10, database newest 5, so request 10; database
	 * newest 12, so request 13.
	 */
	class FetchRemainingMightySatRecords extends AsyncTask<Void, Void, Integer> {
		private int mDeviceOldestTrendId;
		
		public FetchRemainingMightySatRecords(int deviceOldestTrendId) {
			mDeviceOldestTrendId = deviceOldestTrendId;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			int databaseCurrentTrendId = DatabaseHelper.getInstance(null).getMostRecentSessionSummaryId(mLastConnectedMightySat);
			return databaseCurrentTrendId;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if (isAdded()) {
				if (mIProtocol != null) {
					if (result < mDeviceOldestTrendId) 
					{
						// The oldest SessionSummary Id on the connected MightySat is already greater
						// than the most recent one in the database, so start uploading from the oldest.
						mIProtocol.getSessionSummaryRecord(mDeviceOldestTrendId);
					} 
					else if (result >= mDeviceOldestTrendId) 
					{
						mIProtocol.getSessionSummaryRecord(result+1);
					}
				}
			}
		}
	}
	
	/**
	 * Loads every stored summary for mLastConnectedMightySat off the UI thread, then adds them all
	 * in one pass with a single adapter notification.
	 */
	class FetchAllMightySatRecordsFromDB extends AsyncTask<Void, Void, Void> {
		private ArrayList<SessionSummary> mLoadedSummaries;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread, where runOnUiThread executes immediately, so the list is
			// cleared before onPostExecute adds to it.
			mSessionSummaryList.setVisibility(View.GONE);
			clearList();
			mProgressCircle.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<SessionSummary> sessionSummaryList = (ArrayList<SessionSummary>) DatabaseHelper
					.getInstance(null).getAllSessionSummariesFor(mLastConnectedMightySat);

			// The list is handed to onPostExecute through this field because the task's result
			// type is Void.
			mLoadedSummaries = sessionSummaryList;
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (isAdded()) {
				for (final SessionSummary group : mLoadedSummaries) 
				{
					mSessionSummaryAdapter.addSessionSummaryGroup(group, group.getParamSummaryList());
					mNumRecords++;
				}
				// The spinner is swapped back for the list only after all rows are added.
				mProgressCircle.setVisibility(View.GONE);
				mSessionSummaryList.setVisibility(View.VISIBLE);
				mSessionSummaryAdapter.notifyDataSetChanged();
				mNumRecordsView.setText(getResources().getQuantityString(R.plurals.record, mNumRecords, mNumRecords));
			}
		}
	}
	

	/**
	 * Defines callbacks for service binding, passed to bindService()
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// We've bound to LocalService, cast the IBinder and get LocalService instance
			DalvonoService.LocalBinder binder = (DalvonoService.LocalBinder) service;
			mService = binder.getService();
			// getProtocol may still be null here; the helper then skips, and onProtocolCreated
			// attaches later.
			mIProtocol = mService.getProtocol();
			addServiceListeners();
			addProtocolListeners();
			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Dropping the references and clearing mBound makes the lifecycle callbacks and
			// helpers stop touching the service and protocol.
			mIProtocol = null;
			mService = null;
			mBound = false;
		}
	};
}
