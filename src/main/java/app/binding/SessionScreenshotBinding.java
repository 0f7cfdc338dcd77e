/*
 * Binding base for a screenshot layout with a progress area, keeping only the progress label and
 * the screenshot frame as fields; it declares no variables.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SessionScreenshotBinding extends ViewDataBinding {
  public static final int RESERVED = 0;

  public final TextView progressLabel;

  public final FrameLayout screenshot;

  /**
   * The progress bar and its container are passed in but not stored.
   */
  public SessionScreenshotBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progress, LinearLayout progressContainer, TextView progressLabel,
      FrameLayout screenshot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressLabel = progressLabel;
    this.screenshot = screenshot;
  }
}
