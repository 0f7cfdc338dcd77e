package app.binding;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.NewTagViewModel;

/**
 * A single input field, tied to the NewTagViewModel supplied through setInputModel.
 */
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
}
