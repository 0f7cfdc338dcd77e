/*
 * Binds a profile summary: the first and last name LiveData become one full-name string in
 * summaryText, and the photo path LiveData is loaded into a circular image. Three observable slots
 * set bits 0x1 (first name), 0x2 (photo path) and 0x4 (last name); setViewModel adds 0x8 and a
 * full invalidate adds 0x10. executeBindings groups the two name bits under mask 0x1d and the
 * photo bit under 0x1a, so each group is refreshed only when its own data or the view model
 * changes.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.adapters.ViewBindings;
import app.viewmodel.ProfileViewModel;

import com.dalvono.merlin.consumer.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RecyclerBindingImpl extends RecyclerBinding {

  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  public long mDirtyFlags = -1L;
  /**
   * Circular image bound to the photo path; RecyclerBinding has no field for it.
   */
  @NonNull public final CircleImageView mboundView1;

  static {
    // The list carries no binding expression, so it is found by id and placed in slot 3.
    sViewsWithIds.put(R.id.list, 3);
  }

  public RecyclerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private RecyclerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The three local observable slots match the three cases in onFieldChange.
    super(bindingComponent, root, 3
          , (RecyclerView) bindings[3]
          , (TextView) bindings[2]
          );
    ((LinearLayout) bindings[0]).setTag(null);
    this.mboundView1 = (CircleImageView) bindings[1];
    this.mboundView1.setTag(null);
    this.summaryText.setTag(null);
    setRootTag(root);

    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x10 lies in both masks, so a full invalidate reloads both the photo and the name.
      mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 70 is handled; other ids return false.
    if (70 == variableId) {
      setViewModel((ProfileViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable ProfileViewModel Viewmodel) {
    this.viewModel = Viewmodel;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(70);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot numbers follow the registrations in executeBindings: 0 first name, 1 photo path, 2 last
    // name.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelFirstName((MutableLiveData<String>) object, fieldId);
      case 1 :
        return onChangeViewModelPhotoPath((MutableLiveData<String>) object, fieldId);
      case 2 :
        return onChangeViewModelLastName((MutableLiveData<String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelFirstName(MutableLiveData<String> ViewModelFirstName, int fieldId) {
    // Only field id 0, the whole-value change, marks the bit; any other id returns false.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelPhotoPath(MutableLiveData<String> ViewModelPhotoPath, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelLastName(MutableLiveData<String> ViewModelLastName, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Flags are captured and cleared in one locked step, so a name change that lands mid-pass
      // triggers another pass.
      mDirtyFlags = 0;
    }
        LiveData<String> viewModelFirstName = null;
        java.lang.String viewModelLastNameD = null;
        LiveData<String> viewModelPhotoPath = null;
        java.lang.String viewModelPhotoPathD = null;
        ProfileViewModel viewModel = this.viewModel;
        java.lang.String viewModelFirstNameD = null;
        LiveData<String> viewModelLastName = null;

        if ((dirtyFlags & 0x1fL) != 0) {


                // Both names are reread together because setFullName needs the pair; for example a
                // last-name update sets 0x4, which meets 0x1d but not 0x1a, so the name text is
                // rebuilt and the photo is not reloaded.
                if ((dirtyFlags & 0x1dL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.firstName
                            viewModelFirstName = viewModel.firstName;
                            // read viewModel.lastName
                            viewModelLastName = viewModel.lastName;
                        }
                    // A null view model registers null in both slots, dropping the observers on
                    // the previous view model's LiveData.
                    updateLiveDataRegistration(0, viewModelFirstName);
                    updateLiveDataRegistration(2, viewModelLastName);


                        if (viewModelFirstName != null) {
                            // read viewModel.firstName.getValue()
                            viewModelFirstNameD = viewModelFirstName.getValue();
                        }
                        if (viewModelLastName != null) {
                            // read viewModel.lastName.getValue()
                            viewModelLastNameD = viewModelLastName.getValue();
                        }
                }
                if ((dirtyFlags & 0x1aL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.photoPath
                            viewModelPhotoPath = viewModel.photoPath;
                        }
                    updateLiveDataRegistration(1, viewModelPhotoPath);


                        if (viewModelPhotoPath != null) {
                            // read viewModel.photoPath.getValue()
                            viewModelPhotoPathD = viewModelPhotoPath.getValue();
                        }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x1aL) != 0) {
            // A null path reaches loadProfileImage when the view model or its value is missing.
            ViewBindings.loadProfileImage(this.mboundView1, viewModelPhotoPathD);
        }
        if ((dirtyFlags & 0x1dL) != 0) {
            // Either name may be null here; setFullName receives both exactly as read.
            ViewBindings.setFullName(this.summaryText, viewModelFirstNameD, viewModelLastNameD);
        }
  }
}
