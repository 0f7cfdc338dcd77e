/*
 * Two-way binds a tag name between an EditText and a NewTagViewModel, and shows an error string on
 * the same field. The model's tagNameData LiveData (observer slot 0, bit 0x1) sets the text, and
 * its tagNameField observable (slot 1, bit 0x2) sets the error. setInputModel sets 0x4 and
 * invalidateAll sets 0x8. Edits flow back through textWatcher, which writes the current text into
 * tagNameData.
 */
package app.binding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;

import app.viewmodel.NewTagViewModel;

public class TextFieldBinding extends EditTextBinding {
    // Writes the edited text back into the view model
    public InverseBindingListener textWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs after each text change once setTextWatcher has installed it.
            String tagStringInput = TextViewBindingAdapter.getTextString(inputField);

            NewTagViewModel newTagViewModel = mInputModel;

            if (newTagViewModel != null) {
                androidx.lifecycle.MutableLiveData<String> stringMutableLiveData = newTagViewModel.tagNameData;

                // A null model or null LiveData drops the edit silently; setValue also requires
                // the main thread.
                if (stringMutableLiveData != null)
                    stringMutableLiveData.setValue(tagStringInput);
            }
        }
    };

    // Bit flags of the bindings that still have to be re-evaluated
    public long dirtyFlags = -1;

    public TextFieldBinding(
            DataBindingComponent bindingComponent,
            View textInputLayout
    ) {
        this(
                bindingComponent,
                textInputLayout,
                mapBindings(
                        bindingComponent,
                        textInputLayout,
                        2,
                        null,
                        null
                )
        );
    }

    private TextFieldBinding(
            DataBindingComponent bindingComponent,
            View textInputLayout,
            Object[] bindings
    ) {
        // Local field count 2 sizes observer slots 0 and 1. Slot 1 of the mapped array is the
        // EditText and slot 0 is the root LinearLayout.
        super(
                bindingComponent,
                textInputLayout,
                2,
                (EditText) bindings[1]
        );

        final LinearLayout linearLayout0 = (LinearLayout) bindings[0];
        linearLayout0.setTag(null);
        this.inputField.setTag(null);

        setRootTag(textInputLayout);

        invalidateAll();
    }

    @Override
    public void setInputModel(NewTagViewModel inputModel) {
        this.mInputModel = inputModel;

        synchronized (this) {
            this.dirtyFlags |= 0x4L;
        }

        // Fires a property change under the id that setVariable accepts.
        notifyPropertyChanged(92);

        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;

        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        NewTagViewModel viewModel = this.mInputModel;
        String modelTagNameValue = null;
        String inputFieldError = null;
        LiveData<String> modelTagNameData = null;
        ObservableField<String> modelTagNameField = null;

        if ((dirtyFlags & 0xFL) != 0) {
            // 0xD is 0x1, 0x4 and 0x8: a new model, a text change or a full rebind reloads the
            // text, while an error change alone does not.
            if ((dirtyFlags & 0xDL) != 0) {
                if (viewModel != null) {
                    modelTagNameData = viewModel.tagNameData;
                }

                updateLiveDataRegistration(0, modelTagNameData);

                if (modelTagNameData != null) {
                    modelTagNameValue = modelTagNameData.getValue();
                }
            }

            // 0xE is 0x2, 0x4 and 0x8, the matching set for the error.
            if ((dirtyFlags & 0xEL) != 0) {
                if (viewModel != null) {
                    modelTagNameField = viewModel.tagNameField;
                }

                updateRegistration(1, modelTagNameField);

                if (modelTagNameField != null) {
                    inputFieldError = modelTagNameField.get();
                }
            }
        }

        if ((dirtyFlags & 0xDL) != 0) {
            // The adapter skips text equal to what the field already shows, so text the watcher
            // just wrote back is not set on the field again.
            TextViewBindingAdapter.setText(inputField, modelTagNameValue);
        }

        if ((dirtyFlags & 0xEL) != 0) {
            // Inlined body of the error binding adapter
            EditText inputField = this.inputField;
            // Throws NullPointerException if the EditText is null; a null error string clears any
            // shown error.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inputField, "<this>");
            inputField.setError(inputFieldError);
        }

        // Only 0x8 installs the watcher, so it is added on the first pass and after invalidateAll,
        // not on each model change.
        if ((dirtyFlags & 0x8L) != 0) {
            TextViewBindingAdapter.setTextWatcher(inputField, null, null, null, this.textWatcher);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
        }

        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Other ids return false, and the model is left as it is.
        if ((92 != variableId)) {
            return false;
        }

        setInputModel((NewTagViewModel) value);

        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeInputModelTagNameData((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 1:
                return onChangeInputModelTagNameField((ObservableField<String>) object, fieldId);
        }

        return false;
    }

    private boolean onChangeInputModelTagNameData(androidx.lifecycle.MutableLiveData<String> tagName, int fieldId) {
        // Field id 0 is a whole-value change; marking 0x1 and returning true lets the base
        // schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }

        return false;
    }

    private boolean onChangeInputModelTagNameField(ObservableField<String> tagName, int fieldId) {
        // The error observable reports by the same rule, as 0x2.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }

            return true;
        }

        return false;
    }
}
