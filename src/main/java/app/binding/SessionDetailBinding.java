/*
 * Binding base for the fragment_session_detail layout, exposing the navigation and step icons, a
 * detail label and the session ViewPager, and holding the SessionDetailViewModel that the concrete
 * binding reads. The static inflate and bind methods go through the data binding mapper for that
 * layout id and cast the result to this type.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import app.viewmodel.SessionDetailViewModel;

public abstract class SessionDetailBinding extends ViewDataBinding {
  public static final int RESERVED = 0;

  public final ImageView previousButton;

  public final ImageView nextButton;

  public final ImageView stepIcon;

  public final ImageView trainingPeaksButton;

  public final TextView detailLabel;

  public final ViewPager sessionPager;

  public SessionDetailViewModel mViewModel;

  /**
   * Of the ten views passed in, the session container, trainingPeaksImage, the screenshot
   * generator and the separator are not kept as fields.
   */
  public SessionDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout sessionContainer, ImageView previousButton, ImageView nextButton,
      ImageView stepIcon, ImageView trainingPeaksButton, ImageView trainingPeaksImage,
      FrameLayout screenshotGenerator, TextView detailLabel, View viewSeparator,
      ViewPager sessionPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.previousButton = previousButton;
    this.nextButton = nextButton;
    this.stepIcon = stepIcon;
    this.trainingPeaksButton = trainingPeaksButton;
    this.detailLabel = detailLabel;
    this.sessionPager = sessionPager;
  }

  /**
   * The concrete binding stores the model in mViewModel and schedules a rebind.
   */
  public abstract void setSessionModel(SessionDetailViewModel viewModel);

  // Static inflate/bind of the generated base (callers use them); the binding comes from the mapper for fragment_session_detail.
  @androidx.annotation.NonNull
  public static SessionDetailBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
    return androidx.databinding.ViewDataBinding.<SessionDetailBinding>inflateInternal(inflater,
        com.dalvono.merlin.consumer.R.layout.fragment_session_detail, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static SessionDetailBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    // Inflates without a parent and unattached; the caller is responsible for adding the root to a
    // container.
    return inflate(inflater, null, false);
  }

  /**
   * The view must have been inflated from fragment_session_detail for the cast to hold.
   */
  public static SessionDetailBinding bind(@androidx.annotation.NonNull android.view.View view) {
    return (SessionDetailBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
        com.dalvono.merlin.consumer.R.layout.fragment_session_detail);
  }
}
