/*
 * Gives typed access to the views of a profile form: name, email and phone inputs, photo, cover
 * and avatar images, title, subtitle and error texts, and three help texts. The constructor passes
 * the root and the local field count to ViewDataBinding and keeps fourteen of the supplied views
 * as public final fields. setViewModel is left to a subclass, which stores the ProfileViewModel.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import app.viewmodel.ProfileViewModel;

public abstract class ProfileEditBinding extends ViewDataBinding {
  /**
   * Assigned in the static block rather than inline, so it is not a compile-time constant and
   * callers read the field instead of an inlined 0.
   */
  public static final int DEFAULT_VALUE;
  @NonNull
  public final CircleImageView avatar;
  @NonNull
  public final ConstraintLayout container;
  @NonNull
  public final ImageView coverView;
  @NonNull
  public final TextInputLayout emailContainer;
  @NonNull
  public final TextInputEditText emailValue;
  @NonNull
  public final TextView errorText;
  @NonNull
  public final AppCompatTextView helpAccept;
  @NonNull
  public final AppCompatTextView helpDecline;
  @NonNull
  public final AppCompatTextView helpHaveCode;
  @NonNull
  public final TextInputEditText nameValue;
  @NonNull
  public final ImageView photoView;
  @NonNull
  public final TextInputEditText phoneValue;
  @NonNull
  public final TextView subtitleText;
  @NonNull
  public final TextView titleText;
  /**
   * Not final, and null until a subclass's setViewModel assigns it.
   */
  public ProfileViewModel viewModel;

  static {
    DEFAULT_VALUE = 0;
  }

  /**
   * Arguments are matched by position only, and several neighbours share a type (three
   * TextInputEditText, three Guideline, three TextInputLayout, three TextView), so a swap still
   * compiles but wires the wrong view to a field.
   */
  public ProfileEditBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout root, ConstraintLayout container,
      TextInputEditText emailValue, TextInputEditText phoneValue, TextInputEditText nameValue,
      Guideline g1, Guideline g2, Guideline g3, ImageView photoView, ImageView coverView,
      CircleImageView avatar, TextInputLayout emailContainer, TextInputLayout phoneContainer,
      TextInputLayout nameContainer, TextView titleText, TextView subtitleText, TextView errorText,
      AppCompatTextView helpAccept, AppCompatTextView helpDecline, AppCompatTextView helpHaveCode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.emailValue = emailValue;
    this.phoneValue = phoneValue;
    this.nameValue = nameValue;
    this.photoView = photoView;
    this.coverView = coverView;
    this.avatar = avatar;
    this.emailContainer = emailContainer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.errorText = errorText;
    this.helpAccept = helpAccept;
    this.helpDecline = helpDecline;
    this.helpHaveCode = helpHaveCode;
  }

  public abstract void setViewModel(@Nullable ProfileViewModel viewModel);
}
