/*
 * Observes two LiveData fields of MainViewModel: selectedProfileData drives the avatar and full
 * name, and hasDataData picks the drop-down arrow drawable. Each source owns one dirty bit (0x1
 * selected profile, 0x2 has-data, 0x4 model set, 0x8 invalidate all), and executeBindings redoes
 * only the views whose mask meets a set bit. LiveData updates reach onFieldChange only while the
 * binding has a lifecycle owner.
 */
package app.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.binding.adapters.ViewBindings;
import app.model.Profile;
import app.viewmodel.MainViewModel;
import com.dalvono.merlin.consumer.R;
import de.hdodenhof.circleimageview.CircleImageView;
import androidx.appcompat.content.res.AppCompatResources;

public class ProfileHeaderBindingImpl extends ProfileHeaderBinding2 {
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Only the separator is found by id; the other four of the five slots come from binding tags.
    sViewsWithIds.put(R.id.view_separator, 4);
  }

  public long mDirtyFlags = -1L;

  public ProfileHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private ProfileHeaderBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Two local field slots: slot 0 for selectedProfileData and slot 1 for hasDataData, matching
    // the ids used in onFieldChange and updateLiveDataRegistration.
    super(bindingComponent, root, 2
        , (ImageView) bindings[3]
        , (CircleImageView) bindings[1]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[2]
        , (View) bindings[4]
        );
    this.dropDownIcon.setTag(null);
    this.avatar.setTag(null);
    this.container.setTag(null);
    this.title.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x8 is inside both masks 0xd and 0xe, so a full invalidation rebinds every view.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (53 == variableId) {
      setProfile((MainViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setProfile(MainViewModel Profile) {
    this.mProfile = Profile;
    synchronized(this) {
      // Bit 0x4 is also in both masks, so swapping the model re-reads both LiveData fields and
      // re-registers observers on the new ones.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(53);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returning true marks the binding dirty so a rebind is scheduled; returning false ignores the
    // change.
    switch (localFieldId) {
      case 0 :
        return onChangeProfileSelectedProfileData((androidx.lifecycle.MutableLiveData) object, fieldId);
      case 1 :
        return onChangeProfileHasDataData((androidx.lifecycle.MutableLiveData) object, fieldId);
    }
    return false;
  }
  private boolean onChangeProfileSelectedProfileData(androidx.lifecycle.MutableLiveData ProfileSelectedProfileData, int fieldId) {
    // LiveData changes are delivered with field id 0, so any other id is ignored.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeProfileHasDataData(androidx.lifecycle.MutableLiveData ProfileHasDataData, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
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
      mDirtyFlags = 0;
    }
    MainViewModel profile = mProfile;
    java.lang.String profileLastName1 = null;
    LiveData profileHasDataData = null;
    LiveData profileSelectedProfileData = null;
    java.lang.String profileFirstName1 = null;
    Profile profileSelectedProfileDataValue = null;
    java.lang.String profilePhotoPath1 = null;
    boolean profileHasDataDataValue = false;
    Drawable profileHasData = null;
    java.lang.Boolean profileHasDataDataValueX_UNARYPLUS = null;

    if ((dirtyFlags & 0xfL) != 0) {


      // Example: a new selected profile sets only 0x1; 0x1 & 0xd is non-zero but 0x1 & 0xe is
      // zero, so the avatar and title are redone while the drop-down icon is left alone.
      if ((dirtyFlags & 0xdL) != 0) {

        if (profile != null) {
          // read profile.selectedProfileData
          profileSelectedProfileData = profile.selectedProfileData;
        }
        // Registration runs on every pass so the observer follows whichever LiveData the current
        // model holds; a null model passes null and drops the earlier observer.
        updateLiveDataRegistration(0, profileSelectedProfileData);

        if (profileSelectedProfileData != null) {
          // read profile.selectedProfileData.getValue()
          profileSelectedProfileDataValue = (Profile) profileSelectedProfileData.getValue();
        }
        // With no model, no LiveData or a null value, the first name, last name and photo path all
        // stay null and are still passed on to the view helpers.
        if (profileSelectedProfileDataValue != null) {
          // read profile.selectedProfileData.getValue().firstName
          profileFirstName1 = profileSelectedProfileDataValue.firstName;
          // read profile.selectedProfileData.getValue().photoPath
          profilePhotoPath1 = profileSelectedProfileDataValue.photoPath;
          // read profile.selectedProfileData.getValue().lastName
          profileLastName1 = profileSelectedProfileDataValue.lastName;
        }
      }
      // Mask 0xe is 0x2, 0x4 and 0x8 together, so only has-data changes, a new model or full
      // invalidation reach this branch.
      if ((dirtyFlags & 0xeL) != 0) {

        if (profile != null) {
          // read profile.hasDataData
          profileHasDataData = profile.hasDataData;
        }
        updateLiveDataRegistration(1, profileHasDataData);

        if (profileHasDataData != null) {
          // read profile.hasDataData.getValue()
          profileHasDataDataValueX_UNARYPLUS = (java.lang.Boolean) profileHasDataData.getValue();
        }


        // read ViewDataBinding.safeUnbox(profile.hasDataData.getValue())
        profileHasDataDataValue = ViewDataBinding.safeUnbox(profileHasDataDataValueX_UNARYPLUS);
        if((dirtyFlags & 0xeL) != 0) {
          if(profileHasDataDataValue) {
                dirtyFlags |= 0x20L;
          }
          else {
                dirtyFlags |= 0x10L;
          }
        }


        // read ViewDataBinding.safeUnbox(profile.hasDataData.getValue()) ? @drawable/ic_profile_drop_down_up : @drawable/ic_profile_drop_down
        profileHasData = profileHasDataDataValue ? AppCompatResources.getDrawable(dropDownIcon.getContext(), R.drawable.ic_profile_drop_down_up) : AppCompatResources.getDrawable(dropDownIcon.getContext(), R.drawable.ic_profile_drop_down);
      }
    }
    // A null model, LiveData or value unboxes to false and selects ic_profile_drop_down; true
    // selects ic_profile_drop_down_up.
    if ((dirtyFlags & 0xeL) != 0) {
      this.dropDownIcon.setImageDrawable(profileHasData);
    }
    // The avatar and title are written together because both come from the same selected Profile
    // value.
    if ((dirtyFlags & 0xdL) != 0) {
      ViewBindings.loadProfileImage(this.avatar, profilePhotoPath1);
      ViewBindings.setFullName(this.title, profileFirstName1, profileLastName1);
    }
  }
}
