/*
 * Shows a Module's manufacturer name, serial number and model type name in three text views. The
 * Module arrives through setVariable with id 56, which sets dirty bit 1 and requests a rebind.
 * invalidateAll sets bit 2, and either bit makes executeBindings rewrite all three texts. Nothing
 * is observed, so later changes inside the Module appear only after it is set again.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.enums.ManufacturerNames;
import app.model.Module;
import app.model.card.ModelType;

public class ItemDetailBinding extends SummaryBinding {

    public long mDirtyFlags = -1L;

    public ItemDetailBinding(DataBindingComponent bindingComponent, View root) {
        // No id map is passed; the four slots are the root layout and three text views, none
        // looked up by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private ItemDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (TextView) bindings[1],
                (TextView) bindings[3],
                (ConstraintLayout) bindings[0],
                (TextView) bindings[2]
        );
        this.primaryTextView.setTag(null);
        this.secondaryTextView.setTag(null);
        this.containerLayout.setTag(null);
        this.tertiaryTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (56 == variableId) {
            this.viewModel = (Module) variable;
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            notifyPropertyChanged(56);
            super.requestRebind();
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Copying and then clearing under the lock keeps a setVariable that races this pass from
        // losing its bit.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        Module ViewModel = this.viewModel;
        int modelType = 0;
        int manufacturer = 0;
        String modelTypeName = null;
        String manufacturerName = null;
        String serialNumber = null;

        if ((dirtyFlags & 3L) != 0) {
            if (ViewModel != null) {
                serialNumber = ViewModel.serialNumber;
                manufacturer = ViewModel.manufacturer;
                modelType = ViewModel.modelType;
            }

            // A code of 0, which is also what a null Module leaves, means no lookup and a null
            // name. For example, manufacturer 0 with modelType 3 sets only the type name.
            if (manufacturer != 0) {
                manufacturerName = ManufacturerNames.nameOf(manufacturer);
            }

            if (modelType != 0) {
                modelTypeName = ModelType.typeName(modelType);
            }
        }
        if ((dirtyFlags & 3L) != 0) {
            // Null names and a null serial number go to the adapter as they are.
            TextViewBindingAdapter.setText(this.primaryTextView, manufacturerName);
            TextViewBindingAdapter.setText(this.secondaryTextView, serialNumber);
            TextViewBindingAdapter.setText(this.tertiaryTextView, modelTypeName);
        }
    }

}
