/*
 * Binding base for the dialog_new_tag layout that exposes its single EditText and a
 * NewTagViewModel slot. Callers get an instance from the static inflate or bind methods, which
 * pass the layout id to the data binding mapper and cast the result, and then hand over the model
 * through setInputModel, which the concrete subclass implements.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.NewTagViewModel;

public abstract class EditTextBinding extends ViewDataBinding {
  public static final int RESERVED = 0;

  public final EditText inputField;

  public NewTagViewModel mInputModel;

  public EditTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText inputField) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inputField = inputField;
  }

  public abstract void setInputModel(NewTagViewModel inputModel);

  // Static inflate/bind of the generated base (callers use them); the binding comes from the mapper for dialog_new_tag.
  @androidx.annotation.NonNull
  public static EditTextBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
    return androidx.databinding.ViewDataBinding.<EditTextBinding>inflateInternal(inflater,
        com.dalvono.merlin.consumer.R.layout.dialog_new_tag, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static EditTextBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller must add the returned root to
    // a container itself.
    return inflate(inflater, null, false);
  }

  public static EditTextBinding bind(@androidx.annotation.NonNull android.view.View view) {
    return (EditTextBinding) bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view,
        com.dalvono.merlin.consumer.R.layout.dialog_new_tag);
  }
}
