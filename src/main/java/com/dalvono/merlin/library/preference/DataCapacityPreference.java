package com.dalvono.merlin.library.preference;

import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvono.merlin.library.R;

/**
 * The preference for the data capacity option.
 */
public class DataCapacityPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

  /** The minimum value in hours that the data capacity option can be. */
  protected final int mMin;
  /** The maximum value in hours that the data capacity option can be. */
  protected final int mMax;

  /** Used to output the data capacity data to the TextView. */
  protected TextView mTextCapacity;

  public DataCapacityPreference(Context context) {
    this(context, null);
  }

  public DataCapacityPreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DataCapacityPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    Resources res = context.getResources();
    // Both limits are in hours. The SeekBar range below is shifted by mMin because SeekBar
    // progress always starts at 0.
    mMin = res.getInteger(R.integer.min_data_capacity);
    mMax = res.getInteger(R.integer.max_data_capacity);
  }

  @Override
  protected View onCreateView(ViewGroup parent) {
    final Context context = getContext();
    final Resources res = context.getResources();

    // Reads the stored value, falling back to the default from resources when nothing has been
    // persisted yet.
    int currentCapacity = getPersistedInt(res.getInteger(R.integer.default_data_capacity));
    SeekBar view = new SeekBar(context);
    // For example, min 1 and max 24 give a bar maximum of 23, and a capacity of 8 becomes progress
    // 7.
    view.setMax(mMax - mMin);
    view.setProgress(currentCapacity - mMin);
    // The listener is set after the progress, so the initial setProgress does not call back.
    // updateCapacity is instead called explicitly below.
    view.setOnSeekBarChangeListener(this);

    // A new TextView is created on each view creation, and updateCapacity always writes to the
    // most recent one.
    mTextCapacity = new TextView(context);

    ViewGroup prefView = (ViewGroup) super.onCreateView(parent);
    // For the aesthetic, get rid of the bottom minimum height in order to line up the SeekBar and
    // TextView properly above the summary of the parent preference.
    prefView.setMinimumHeight(0);
    // The wrapping layout takes over the original view's layout params so it occupies the same
    // slot in the list.
    ViewGroup.LayoutParams lpPrefView = prefView.getLayoutParams();
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setLayoutParams(lpPrefView);
    // Use wrap_content for preference summary, to decrease top and bottom margins and the min
    // height, and add this view to the main layout first so it is at the top of the layout.
    ViewGroup.LayoutParams prefViewParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layout.addView(prefView, prefViewParams);

    // Add the text view first followed by the SeekBar so that it is at the bottom of the layout
    View tmpView = prefView.getChildAt(1);
    // The cast of the child's params to LinearLayout.LayoutParams holds only when the preference
    // view is a LinearLayout, which this check ensures. The params object is shared, so zeroing
    // its margins also affects the child at index 1.
    if (tmpView != null && tmpView instanceof RelativeLayout && prefView instanceof LinearLayout) {
      // Make the margins of the text view a little less so the text view looks better
      RelativeLayout relativeLayout = (RelativeLayout) tmpView;
      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
      lp.topMargin = 0;
      lp.bottomMargin = 0;
      layout.addView(mTextCapacity, lp);
    } else {
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      layout.addView(mTextCapacity, lp);
    }

    // Fill the width of the parent and wrap the height
    LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layout.addView(view, lpView);

    // Update the capacity field in the table and text view to match the current progress
    updateCapacity(currentCapacity);

    return layout;
  }

  /**
   * Updates the text view that displays the current data capacity, using a plural string for
   * the number of hours. Will update the data capacity in the table.
   *
   * @param capacity value in hours to save to the table.
   */
  protected void updateCapacity(int capacity) {
    // Display the capacity in the string
    mTextCapacity.setText(
        getContext().getResources().getQuantityString(R.plurals.hour, capacity, capacity));
    // Save the capacity to the data store
    persistInt(capacity);
  }

  ////////////////////////////////////////////////////////////
  // SeekBar.OnSeekBarChangeListener implementation
  ////////////////////////////////////////////////////////////

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Converts progress back to hours, for example progress 7 with min 1 gives 8. Every change,
    // including one not made by the user, is persisted immediately.
    updateCapacity(mMin + progress);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

}
