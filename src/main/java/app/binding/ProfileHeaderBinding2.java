/*
 * Binding base for a profile header with an avatar, a name and a drop-down icon inside a
 * container, carrying the MainViewModel that ProfileHeaderBindingImpl observes to fill those
 * views.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.MainViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ProfileHeaderBinding2 extends ViewDataBinding {
  public static final int RESERVED = 0;

  public final ImageView dropDownIcon;

  public final CircleImageView avatar;

  public final ConstraintLayout container;

  public final TextView title;

  public MainViewModel mProfile;

  /**
   * The separator view is only passed through; it is not kept as a field.
   */
  public ProfileHeaderBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView dropDownIcon, CircleImageView avatar, ConstraintLayout container, TextView title,
      View viewSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dropDownIcon = dropDownIcon;
    this.avatar = avatar;
    this.container = container;
    this.title = title;
  }

  public abstract void setProfile(MainViewModel profile);
}
