package com.dalvono.merlin.library.preference;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalvono.merlin.library.R;
import com.dalvono.merlin.library.database.DatabaseHelper;
import com.dalvono.merlin.library.trend.TrendProvider;

/**
 * The preference for the data usage option.
 */
public class DataUsagePreference extends Preference implements TrendProvider.TrendProviderListener {

  private static final int HOUR = 3600; // Seconds in an hour
  private static final int MIN = 60; // Seconds in a minute
  // Padding on sides of the buttons so they are not touching the side of the preferences activity
  private static final int BUTTON_SIDE_PADDING = 16;

  private boolean mIsRemoteDeviceConnected;
  private Button mClearRemoteHistory;

  /**
   * A static Handler is shared by all instances. Its runnables run on the looper of the thread
   * that first loaded this class.
   */
  private static Handler mHandler = new Handler();

  public DataUsagePreference(Context context) {
    this(context, null);
  }

  public DataUsagePreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DataUsagePreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected View onCreateView(ViewGroup parent) {
    super.onCreateView(parent);

    final Context context = getContext();

    float scale = context.getResources().getDisplayMetrics().density;
    // Convert the side padding from dp to pixels
    int padding = (int) (BUTTON_SIDE_PADDING * scale + 0.5f);

    // Create the clear local history button layout
    Button btnClearLocalHistory = new Button(context);
    btnClearLocalHistory.setText(R.string.pref_clear_local_history);
    btnClearLocalHistory.setPadding(padding, 0, padding, 0);
    btnClearLocalHistory.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Clear the historic data from the local database
        DatabaseHelper.getInstance(null).clearAll();
      }
    });

    // Create the clear remote history button layout
    mClearRemoteHistory = new Button(context);
    mClearRemoteHistory.setText(R.string.pref_clear_remote_history);
    mClearRemoteHistory.setPadding(padding, 0, padding, 0);
    mClearRemoteHistory.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Send a broadcast to delete the remote device history
        Intent intent =
            new Intent(context.getResources().getString(R.string.action_delete_device_history));
        // Only receivers registered for the same action string from resources get this broadcast.
        getContext().sendBroadcast(intent);
      }
    });

    // setIsRemoteDeviceConnected may run before any view exists, so the stored flag sets the
    // initial visibility here.
    if (mIsRemoteDeviceConnected) {
      mClearRemoteHistory.setVisibility(View.VISIBLE);
    } else {
      mClearRemoteHistory.setVisibility(View.GONE);
    }

    // Builds a vertical stack: the standard preference view on top, then the local-history button,
    // then the remote-history button.
    ViewGroup prefView = (ViewGroup) super.onCreateView(parent);
    ViewGroup.LayoutParams lpPrefView = prefView.getLayoutParams();
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setLayoutParams(lpPrefView);
    // Use wrap_content for preference summary, to decrease top and bottom margins and the min
    // height, and add this view to the main layout first so it is at the top of the layout.
    ViewGroup.LayoutParams prefViewParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layout.addView(prefView, prefViewParams);

    LinearLayout.LayoutParams lpBtnClearLocalHistory = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    lpBtnClearLocalHistory.gravity = Gravity.CENTER_HORIZONTAL;
    layout.addView(btnClearLocalHistory, lpBtnClearLocalHistory);

    LinearLayout.LayoutParams lpBtnClearRemoteHistory = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    lpBtnClearRemoteHistory.gravity = Gravity.CENTER_HORIZONTAL;
    layout.addView(mClearRemoteHistory, lpBtnClearRemoteHistory);

    return layout;
  }

  @Override
  protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
    // Add the preference as a trend provider listener now that it is attached to the hierarchy
    TrendProvider.getInstance().addTrendProviderListener(this);
    // Registration here is paired with removal in onPrepareForRemoval, so callbacks stop once the
    // preference leaves the hierarchy.
    super.onAttachedToHierarchy(preferenceManager);
  }

  @Override
  protected void onPrepareForRemoval() {
    TrendProvider.getInstance().removeTrendProviderListener(this);
    super.onPrepareForRemoval();
  }

  /**
   * Sets the summary to a human-readable string representing the data usage.
   */
  protected void updateSummary(long totalLength) {
    final Resources res = getContext().getResources();
    StringBuilder sb = new StringBuilder();
    // totalLength is in seconds. For example, 3725 gives 1 hour, 2 minutes and 5 seconds; 3605
    // gives 1 hour, 0 minutes and 5 seconds; 45 gives only 45 seconds.
    int hours = (int) (totalLength / HOUR);
    if (hours != 0) {
      sb.append(res.getQuantityString(R.plurals.hour, hours, hours));
      sb.append(" ");
    }
    // Remove the converted units to find remainder so all can be shown
    totalLength %= HOUR;
    int minutes = (int) (totalLength / MIN);
    // Minutes are shown whenever hours are, even as 0, so the units stay continuous.
    if (minutes != 0 || hours != 0) {
      sb.append(res.getQuantityString(R.plurals.minute, minutes, minutes));
      sb.append(" ");
    }
    // Seconds are always appended, even when the total is 0.
    sb.append(res.getQuantityString(R.plurals.second, (int) (totalLength % MIN),
        (int) (totalLength % MIN)));
    setSummary(sb.toString());
  }

  public void setIsRemoteDeviceConnected(boolean isDeviceConnected) {
    mIsRemoteDeviceConnected = isDeviceConnected;
    // The button is null until onCreateView has run; the flag alone carries the state until then.
    if (mClearRemoteHistory != null) {
      if (isDeviceConnected) {
        mClearRemoteHistory.setVisibility(View.VISIBLE);
      } else {
        mClearRemoteHistory.setVisibility(View.GONE);
      }
    }
  }

  ////////////////////////////////////////////////////////////
  // TrendProviderListener implementation
  ////////////////////////////////////////////////////////////

  @Override
  public void onTotalLengthChanged(final long totalLength) {
    // Update the summary on the handler's thread
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        // The summary is updated on the handler's thread, whatever thread reported the change.
        // totalLength is final so the Runnable can capture it.
        updateSummary(totalLength);
      }
    });
  }

}
