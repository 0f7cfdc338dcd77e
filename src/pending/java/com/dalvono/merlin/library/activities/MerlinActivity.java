/*
 * Hosts the main screen: two action bar tabs kept in step with a ViewPager showing a home and a
 * history fragment, plus an options menu. The menu toggles a sound preference, whose change
 * listener swaps the menu icon. It also exports stored and current-session data to a CSV file in a
 * background task and hands that file to an email chooser. Other menu items go to SettingsActivity
 * along with the chosen item id. The exported file is deleted when the chooser returns or the
 * activity is destroyed. The headset receiver and the lifecycle handler are paired between onStart
 * and onStop.
 */
package com.dalvono.merlin.library.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalvono.harrier.library.classes.ActivityLifeCycleHandler;
import com.dalvono.harrier.library.classes.DalvonoService;
import com.dalvono.merlin.library.R;
import com.dalvono.merlin.library.database.DatabaseHelper;
import com.dalvono.merlin.library.fragments.HistoryFragment;
import com.dalvono.merlin.library.fragments.HomeFragment;
import com.dalvono.merlin.library.receiver.HeadsetPlugReceiver;
import com.dalvono.merlin.library.trend.TrendProvider;
import com.dalvono.merlin.library.view.TrendTimeLine;

import java.io.File;

public class MerlinActivity extends FragmentActivity implements ActionBar.TabListener, SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String TAG = "MerlinActivity";
	/**
	 * Each flag is read once when the class loads, so a later change to the log level takes effect
	 * only in a new process.
	 */
	public static final boolean VERBOSE = Log.isLoggable(TAG, Log.VERBOSE);
	public static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);
	public static final boolean INFO = Log.isLoggable(TAG, Log.INFO);

	public static final int PAGE_MARGIN =  10;
	public static final int ICON_SIZE = 40;
	public static final int ICON_PAD = 6;
	public static final String KEY_SHOW_TUTORIAL = "pref_key_show_tutorial";
	public static final String MENU_ITEM_ID = "menu_item_id";
	
	public static final int SEND_EMAIL_REQ_CODE = 1;

	private HeadsetPlugReceiver mHeadsetReceiver = new HeadsetPlugReceiver();
	
	/**
	 * The CSV task sets this; onActivityResult or onDestroy deletes the file and clears the field.
	 */
	private File mAttachmentFile = null;
	/**
	 * Prevents a second export from starting while one is running; onPostExecute clears it.
	 */
	private boolean mPreparingAttachment = false;

	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;
	private MenuItem mMenuActionSound;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content is set, so these calls come first
		// in onCreate.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		if (DEBUG) Log.d(TAG, "onCreate(" + savedInstanceState + ")");

		setContentView(R.layout.main);

		setProgressBarIndeterminateVisibility(false);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 

		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		mViewPager = (ViewPager)findViewById(R.id.pager);
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
				// Each time the history page comes into view, its timeline moves to live; the view
				// can be null if the fragment has not been drawn yet.
				if (position == SectionsPagerAdapter.HISTORY) {
					View view = mSectionsPagerAdapter.getItem(position).getView();
					if (view != null) {
						final TrendTimeLine timeline = (TrendTimeLine) view.findViewById(R.id.history_time_line);
						if (timeline != null) {
							timeline.moveToLive();
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				super.onPageScrolled(position, positionOffset, positionOffsetPixels);

			}
		});
		actionBar.setLogo(R.drawable.empty);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
		// Tabs are added in pager order, HOME then HISTORY, because tab positions are passed
		// straight to setCurrentItem.
		actionBar.addTab(actionBar.newTab().setIcon(R.drawable.icon_home).setText(R.string.tab_title_home).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setIcon(R.drawable.icon_history).setText(R.string.tab_title_history).setTabListener(this));

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
		.registerOnSharedPreferenceChangeListener(this);
		
		// warn when the device supports neither USB host nor bluetooth LE
		if (!(getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) &&
			!(getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)))
			{ 
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.popup_incompatible_device_description)
			.setTitle(R.string.popup_incompatible_device_title);
			// The dialog only informs; its dismiss button does nothing else, and the activity
			// keeps running.
			builder.setNegativeButton(R.string.dismiss, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
			
		}
	}

	@Override
	protected void onStart() {
		// Registered here and removed in onStop, so headset plug broadcasts are handled only while
		// the activity is visible.
		registerReceiver(mHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		ActivityLifeCycleHandler.start();
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(mHeadsetReceiver);
		super.onStop();
		ActivityLifeCycleHandler.stop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.main, menu);
		
		mMenuActionSound = menu.findItem(R.id.menu_action_sound);
		// The icon follows pref_sound_on, which counts as on when it has never been set.
		if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("pref_sound_on", true)) {
			mMenuActionSound.setIcon(R.drawable.icon_menu_sound_yes);
		} else {
			mMenuActionSound.setIcon(R.drawable.icon_menu_sound_no);
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
		final Resources res = getResources();
		
		// The session summary item falls through with handled false; every other item is handled
		// here and then passed to the superclass.
		if (item.getItemId() != R.id.menu_session_summary) {
			if (item.getItemId() == R.id.menu_action_sound) {
	            final SharedPreferences shardPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	            final SharedPreferences.Editor editor = shardPref.edit();
				// Flips the stored value; the commit fires onSharedPreferenceChanged, which
				// updates the icon.
				editor.putBoolean("pref_sound_on", !shardPref.getBoolean("pref_sound_on", true));
				editor.commit();
			} else if (item.getItemId() == R.id.menu_action_email) {
				// getInstance receives null here; the application's onCreate has already called it
				// with a context.
				DatabaseHelper helper = DatabaseHelper.getInstance(null);
				// The export runs only if stored data plus the current session have a nonzero
				// length; with 0 and 0, the no-data toast shows instead.
				if ((helper.getLength() + TrendProvider.getInstance().getCurrentSession().getLength()) > 0) {
					if (!mPreparingAttachment) {
						mPreparingAttachment = true;
						Toast.makeText(this, R.string.csv_generating, Toast.LENGTH_SHORT).show();
						setProgressBarIndeterminateVisibility(true);
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								// CSV generation runs off the UI thread, and onPostExecute reads
								// the file reference back on the UI thread.
								mAttachmentFile = DatabaseHelper.getInstance(null).generateCSV();
								return null;
							}
							@Override
							protected void onPostExecute(Void result) {
								mPreparingAttachment = false;
								setProgressBarIndeterminateVisibility(false);
								Intent i = new Intent(Intent.ACTION_SEND);
								i.setType("vnd.android.cursor.dir/email");
								i.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.email_subject));
								i.putExtra(Intent.EXTRA_TEXT, res.getString(R.string.email_text));
								// If generation yields no file, the email is sent without an
								// attachment.
								if (mAttachmentFile != null) {
									i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mAttachmentFile));
								}
								// Started for a result so that onActivityResult can delete the
								// file once the chooser returns.
								MerlinActivity.this.startActivityForResult(Intent.createChooser(i, "Email:"), SEND_EMAIL_REQ_CODE);
							}
						}.execute();
					}
				} else {
					Toast.makeText(this, R.string.csv_no_data, Toast.LENGTH_SHORT).show();
				}
			} else {
				// other menu items are shown in the settings activity
				Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
				i.putExtra(MENU_ITEM_ID, item.getItemId());
				startActivity(i);
			}
			
			handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (SEND_EMAIL_REQ_CODE == requestCode) {
			// The file is deleted whatever result the chooser returns.
			if (mAttachmentFile != null) {
				mAttachmentFile.delete();
				mAttachmentFile = null;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		if (DEBUG) Log.d(TAG, "onResume()");
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (DEBUG) Log.d(TAG, "onPause()");
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		if (DEBUG) Log.d(TAG, "onDestroy()");
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
		.unregisterOnSharedPreferenceChangeListener(this);
		
		// The export file is removed here as well, in case the chooser never returned a result.
		if (mAttachmentFile != null) {
			mAttachmentFile.delete();
			mAttachmentFile = null;
		}
		
		stopService(new Intent(this, DalvonoService.class));
		
		super.onDestroy();

	}


	/**
	 * A {@link FragmentPagerAdapter} that returns the home and history fragments
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public static final int HOME = 0;
		public static final int HISTORY = 1;
		public static final int COUNT = 2;

		/**
		 * One instance of each fragment is created with the adapter and returned every time
		 * getItem asks for it.
		 */
		public HomeFragment mHome = new HomeFragment();
		public HistoryFragment mHistory = new HistoryFragment();

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions other than 0 and 1 return null; COUNT keeps the pager within those two.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = mHome;
				break;
			case 1:
				fragment = mHistory;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return COUNT;
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// do nothing

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Together with onPageSelected, this keeps tab and page in step whichever one the user
		// changes.
		mViewPager.setCurrentItem(tab.getPosition());

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// do nothing

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Reacts to every change of pref_sound_on, including the toggle from the menu, and
		// defaults to on just as onCreateOptionsMenu does.
		if ("pref_sound_on".equals(key)) {
			if (sharedPreferences.getBoolean(key, true)) {
				mMenuActionSound.setIcon(R.drawable.icon_menu_sound_yes);
			} else {
				mMenuActionSound.setIcon(R.drawable.icon_menu_sound_no);
			}
		}
	}
}
