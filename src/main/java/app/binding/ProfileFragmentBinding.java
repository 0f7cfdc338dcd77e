/*
 * Binds a profile editing layout to a ProfileViewModel. It observes nine LiveData sources, each
 * tied to one bit of a dirty-flag word, and pushes their values into text fields, gender icons and
 * colours, the avatar and several labels. Setters and change callbacks only set bits and request a
 * rebind; executeBindings later takes and clears the bits under the instance lock, re-reads just
 * the affected LiveData, re-registers their observers and updates the matching views. Two inverse
 * listeners carry text typed into phoneValue and nameValue back to the view model's firstName and
 * lastName. The constructor maps the views and calls invalidateAll, so the first pass binds
 * everything.
 */
package app.binding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dalvono.merlin.consumer.R;

import app.binding.adapters.ViewBindings;
import app.model.card.Gender;
import app.viewmodel.Height;
import app.viewmodel.ProfileViewModel;
import app.viewmodel.Weight;

/**
 * Layout binding object for binder/views.
 */
public class ProfileFragmentBinding extends ProfileEditBinding {
    /**
     * Gives slots 13 to 20 of the 21-entry array built by mapBindings to views that carry only an
     * id; the lower slots belong to the tagged views whose tags the constructor clears.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.clProfileContent, 13);
        sViewsWithIds.put(R.id.glStart, 14);
        sViewsWithIds.put(R.id.glEnd, 15);
        sViewsWithIds.put(R.id.guideline1, 16);
        sViewsWithIds.put(R.id.textinput_firstName, 17);
        sViewsWithIds.put(R.id.textinput_lastName, 18);
        sViewsWithIds.put(R.id.textinput_dob, 19);
        sViewsWithIds.put(R.id.cl_gender_section, 20);
    }

    // Inverse Binding Event Handlers
    public InverseBindingListener phoneInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text back into viewModel.firstName
            String callbackArg_0 = TextViewBindingAdapter.getTextString(phoneValue);
            // The view model is read at each edit, not captured once, so a view model set later
            // still receives typed text; a null view model or a null firstName LiveData drops the
            // edit.
            ProfileViewModel viewModel = ProfileFragmentBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData<String> viewModelFirstName = viewModel.firstName;
                if (viewModelFirstName != null) {
                    viewModelFirstName.setValue(callbackArg_0);
                }
            }
        }
    };
    public InverseBindingListener nameInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text back into viewModel.lastName
            String callbackArg_0 = TextViewBindingAdapter.getTextString(nameValue);
            // Same pattern as the firstName listener, reading nameValue; a null view model or null
            // lastName LiveData drops the edit.
            ProfileViewModel viewModel = ProfileFragmentBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData<String> viewModelLastName = viewModel.lastName;
                if (viewModelLastName != null) {
                    viewModelLastName.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Bits 0x1 to 0x100 follow LiveData slots 0 to 8, 0x200 marks a new view model and 0x400 a
     * full invalidation; higher bits only ever exist in executeBindings' local copy. The initial
     * -1 is replaced by the constructor's invalidateAll with 0x400.
     */
    public long mDirtyFlags = -1L;

    public ProfileFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // Builds the 21-slot view array first, so the private constructor can cast each slot to
        // its view field.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, null, sViewsWithIds));
    }

    private ProfileFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 9 is the number of LiveData slots, matching localFieldId 0 to 8 in onFieldChange and the
        // slots used with updateLiveDataRegistration.
        super(bindingComponent, root, 9
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
                , (com.google.android.material.textfield.TextInputEditText) bindings[5]
                , (com.google.android.material.textfield.TextInputEditText) bindings[3]
                , (com.google.android.material.textfield.TextInputEditText) bindings[4]
                , (androidx.constraintlayout.widget.Guideline) bindings[15]
                , (androidx.constraintlayout.widget.Guideline) bindings[14]
                , (androidx.constraintlayout.widget.Guideline) bindings[16]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.ImageView) bindings[9]
                , (de.hdodenhof.circleimageview.CircleImageView) bindings[1]
                , (com.google.android.material.textfield.TextInputLayout) bindings[19]
                , (com.google.android.material.textfield.TextInputLayout) bindings[17]
                , (com.google.android.material.textfield.TextInputLayout) bindings[18]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[11]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
                );
        // Clears the tags on the mapped views, then the binding is stored on the root and the
        // first full bind is scheduled.
        this.emailValue.setTag(null);
        this.phoneValue.setTag(null);
        this.nameValue.setTag(null);
        this.photoView.setTag(null);
        this.coverView.setTag(null);
        this.avatar.setTag(null);
        ((ScrollView) bindings[0]).setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.errorText.setTag(null);
        this.helpAccept.setTag(null);
        this.helpDecline.setTag(null);
        this.helpHaveCode.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs 0x400, a bit contained in every mask executeBindings checks, so
        // the next pass re-reads every LiveData, updates every view and installs the text
        // watchers.
        synchronized (this) {
            mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true from any setter or change callback until executeBindings takes and clears the
        // flags.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 72 is the view model's variable id, the same id setViewModel reports through
        // notifyPropertyChanged; any other id returns false so the caller knows the value was not
        // taken.
        if (72 == variableId) {
            setViewModel((ProfileViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(ProfileViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x200 is part of every field mask, so the next pass re-reads all nine LiveData from
            // the new view model and moves the observers over; unlike invalidateAll it does not
            // reinstall the text watchers.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(72);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration, and slot n maps to dirty
        // bit 1 shifted left by n, e.g. slot 5 (photoUri) to 0x20; unknown slots return false and
        // request nothing.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelGender((MutableLiveData<Gender>) object, fieldId);
            case 1:
                return onChangeViewModelHeightSource((LiveData<Height>) object, fieldId);
            case 2:
                return onChangeViewModelFirstName((MutableLiveData<String>) object, fieldId);
            case 3:
                return onChangeViewModelNotesSource((LiveData<String>) object, fieldId);
            case 4:
                return onChangeViewModelWeightSource((LiveData<Weight>) object, fieldId);
            case 5:
                return onChangeViewModelPhotoUri((MutableLiveData<Uri>) object, fieldId);
            case 6:
                return onChangeViewModelLastName((MutableLiveData<String>) object, fieldId);
            case 7:
                return onChangeViewModelBirthTimestamp((MutableLiveData<Long>) object, fieldId);
            case 8:
                return onChangeViewModelPhotoPath((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelGender(MutableLiveData<Gender> ViewModelGender, int fieldId) {
        // Only fieldId 0, a change of the whole LiveData value, sets the bit; returning true tells
        // the caller a rebind is needed, false leaves the binding untouched.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelHeightSource(LiveData<Height> ViewModelHeightSource, int fieldId) {
        // Bit 0x2 tracks the inner LiveData taken from heightData, not heightData itself.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelFirstName(MutableLiveData<String> ViewModelFirstName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelNotesSource(LiveData<String> ViewModelNotesSource, int fieldId) {
        // Bit 0x8 tracks the inner LiveData taken from wristOrientationData, shown as the notes
        // text.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelWeightSource(LiveData<Weight> ViewModelWeightSource, int fieldId) {
        // Bit 0x10 tracks the inner LiveData taken from weightData.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelPhotoUri(MutableLiveData<Uri> ViewModelPhotoUri, int fieldId) {
        // 0x20 lies inside the 0x720 mask, so a newly picked Uri re-reads photoPath and recomputes
        // the photo label, but it is outside the avatar's 0x700 mask.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelLastName(MutableLiveData<String> ViewModelLastName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelBirthTimestamp(MutableLiveData<Long> ViewModelBirthTimestamp, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelPhotoPath(MutableLiveData<String> ViewModelPhotoPath, int fieldId) {
        // 0x100 reaches both the avatar mask 0x700 and the photo label mask 0x720.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags in one locked step means a change arriving during this
        // pass sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ProfileViewModel viewModel = this.viewModel;
        Drawable maleDrawable;
        int maleColor;
        int femaleColor;
        Drawable femaleDrawable;
        Height height;
        String firstName;
        String lastName;
        String photoPath;
        boolean photoPathEmpty;
        String notes;
        long birthTs;
        Weight weight;
        // 0x7ff covers all eleven stored bits; when none is set, every update step below is
        // skipped as well, because each of their masks lies inside 0x7ff, so these defaults never
        // reach a view.
        if ((0x7ffL & dirtyFlags) != 0L) {
            // 0x601 is the gender bit plus the view-model and full-invalidation bits; every field
            // mask below follows this pattern.
            long genderFlags = dirtyFlags & 0x601L;
            if (genderFlags != 0L) {
                // Registers slot 0 on the current gender LiveData, so after a view-model swap the
                // new source is observed; a null source leaves the slot unobserved.
                LiveData viewModelGender = viewModel != null ? viewModel.gender : null;
                updateLiveDataRegistration(0, viewModelGender);
                Gender gender = viewModelGender != null ? (Gender) viewModelGender.getValue() : null;
                // A null gender makes both booleans false, so both icons and colours use their
                // deselected resources; e.g. MALE gives the selected male icon and colour with the
                // deselected female ones.
                boolean viewModelGenderEnumMale = gender == Gender.MALE;
                boolean viewModelGenderEnumFemale = gender == Gender.FEMALE;
                if (genderFlags != 0L) {
                    if (viewModelGenderEnumMale) {
                        dirtyFlags |= 0x4000L | 0x40000L;
                    } else {
                        dirtyFlags |= 0x2000L | 0x20000L;
                    }
                }
                if ((dirtyFlags & 0x601L) != 0L) {
                    if (viewModelGenderEnumFemale) {
                        dirtyFlags |= 0x10000L | 0x100000L;
                    } else {
                        dirtyFlags |= 0x8000L | 0x80000L;
                    }
                }
                // maleDrawable is shown in coverView and femaleDrawable in photoView, and each
                // colour is resolved through the view that displays it: maleColor in errorText,
                // femaleColor in subtitleText.
                maleDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(coverView.getContext(),
                        viewModelGenderEnumMale ? R.drawable.ic_profile_male_selected : R.drawable.ic_profile_male);
                maleColor = viewModelGenderEnumMale ? ViewDataBinding.getColorFromResource(errorText, R.color.selected_gender)
                        : ViewDataBinding.getColorFromResource(errorText, R.color.deselected_gender);
                femaleColor = viewModelGenderEnumFemale ? ViewDataBinding.getColorFromResource(subtitleText, R.color.selected_gender)
                        : ViewDataBinding.getColorFromResource(subtitleText, R.color.deselected_gender);
                femaleDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(photoView.getContext(),
                        viewModelGenderEnumFemale ? R.drawable.ic_profile_female_selected : R.drawable.ic_profile_female);
            } else {
                maleDrawable = null;
                maleColor = 0;
                femaleDrawable = null;
                femaleColor = 0;
            }
            if ((dirtyFlags & 0x602L) != 0L) {
                // heightData holds a LiveData whose value is the Height; only that inner LiveData
                // is registered in slot 1, so a new Height inside it triggers a rebind.
                LiveData viewModelHeightSource = viewModel != null ? (LiveData) viewModel.heightData.getValue() : null;
                updateLiveDataRegistration(1, viewModelHeightSource);
                height = viewModelHeightSource != null ? (Height) viewModelHeightSource.getValue() : null;
            } else {
                height = null;
            }
            if ((dirtyFlags & 0x604L) != 0L) {
                LiveData viewModelFirstName = viewModel != null ? viewModel.firstName : null;
                updateLiveDataRegistration(2, viewModelFirstName);
                firstName = viewModelFirstName != null ? (String) viewModelFirstName.getValue() : null;
            } else {
                firstName = null;
            }
            if ((dirtyFlags & 0x608L) != 0L) {
                // wristOrientationData likewise holds an inner LiveData, registered in slot 3,
                // whose String value is used as the notes text.
                LiveData viewModelNotesSource = viewModel != null ? (LiveData) viewModel.wristOrientationData.getValue() : null;
                updateLiveDataRegistration(3, viewModelNotesSource);
                notes = viewModelNotesSource != null ? (String) viewModelNotesSource.getValue() : null;
            } else {
                notes = null;
            }
            if ((dirtyFlags & 0x610L) != 0L) {
                // weightData likewise holds an inner LiveData, registered in slot 4, whose value
                // is the Weight.
                LiveData viewModelWeightSource = viewModel != null ? (LiveData) viewModel.weightData.getValue() : null;
                updateLiveDataRegistration(4, viewModelWeightSource);
                weight = viewModelWeightSource != null ? (Weight) viewModelWeightSource.getValue() : null;
            } else {
                weight = null;
            }
            if ((dirtyFlags & 0x640L) != 0L) {
                LiveData viewModelLastName = viewModel != null ? viewModel.lastName : null;
                updateLiveDataRegistration(6, viewModelLastName);
                lastName = viewModelLastName != null ? (String) viewModelLastName.getValue() : null;
            } else {
                lastName = null;
            }
            if ((dirtyFlags & 0x680L) != 0L) {
                LiveData viewModelBirthTimestamp = viewModel != null ? viewModel.dateOfBirth : null;
                updateLiveDataRegistration(7, viewModelBirthTimestamp);
                // safeUnbox turns a missing timestamp into 0, which is what setDate then receives.
                birthTs = ViewDataBinding.safeUnbox(viewModelBirthTimestamp != null ? (Long) viewModelBirthTimestamp.getValue() : null);
            } else {
                birthTs = 0L;
            }
            // 0x720 adds the photoUri bit to the photoPath mask, so picking a Uri also re-reads
            // photoPath here; TextUtils.isEmpty counts both null and an empty path as no stored
            // photo.
            long photoPathFlags = dirtyFlags & 0x720L;
            if (photoPathFlags != 0L) {
                LiveData viewModelPhotoPath = viewModel != null ? viewModel.photoPath : null;
                updateLiveDataRegistration(8, viewModelPhotoPath);
                photoPath = viewModelPhotoPath != null ? (String) viewModelPhotoPath.getValue() : null;
                photoPathEmpty = TextUtils.isEmpty(photoPath);
                if (photoPathFlags != 0L) {
                    if (photoPathEmpty) {
                        // Marks that photoUri has to be read, since it only matters for the label
                        // when no stored path exists.
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }
            } else {
                photoPath = null;
                photoPathEmpty = false;
            }
        } else {
            photoPath = null;
            photoPathEmpty = false;
            maleDrawable = null;
            firstName = null;
            birthTs = 0L;
            maleColor = 0;
            femaleDrawable = null;
            femaleColor = 0;
            height = null;
            lastName = null;
            notes = null;
            weight = null;
        }

        // "Add photo" only while there is neither a stored photo path nor a picked photo
        boolean noPhoto;
        // photoUri is registered in slot 5 only on passes where the stored path is empty; with a
        // stored path it is neither read nor re-registered.
        if ((0x400000L & dirtyFlags) != 0L) {
            LiveData viewModelPhotoUri = viewModel != null ? viewModel.photoUri : null;
            updateLiveDataRegistration(5, viewModelPhotoUri);
            noPhoto = (viewModelPhotoUri != null ? (Uri) viewModelPhotoUri.getValue() : null) == null;
        } else {
            noPhoto = false;
        }
        // Example: an empty path with no picked Uri gives add_photo; an empty path with a picked
        // Uri, or any non-empty path, gives edit_photo.
        long photoTextFlags = dirtyFlags & 0x720L;
        String photoText;
        if (photoTextFlags != 0L) {
            // A stored path overrides whatever the Uri check gave.
            if (!photoPathEmpty) {
                noPhoto = false;
            }
            if (photoTextFlags != 0L) {
                dirtyFlags |= noPhoto ? 0x1000L : 0x800L;
            }
            // The string is looked up through titleText's resources, the view that shows it.
            photoText = titleText.getResources().getString(noPhoto ? R.string.add_photo : R.string.edit_photo);
        } else {
            photoText = null;
        }

        if ((dirtyFlags & 0x680L) != 0L) {
            // Date of birth goes to emailValue through ViewBindings.setDate, receiving 0 when no
            // timestamp is set.
            ViewBindings.setDate(this.emailValue, birthTs);
        }
        if ((dirtyFlags & 0x604L) != 0L) {
            // firstName goes to phoneValue and lastName to nameValue, the same views the inverse
            // listeners read back from.
            TextViewBindingAdapter.setText(this.phoneValue, firstName);
        }
        // Watchers are attached only on a full invalidation; a later setViewModel keeps the ones
        // from the first pass, which still reach the new view model because the listeners read it
        // on each edit.
        if ((dirtyFlags & 0x400L) != 0L) {
            TextViewBindingAdapter.setTextWatcher(this.phoneValue, null, null, null, phoneInputandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.nameValue, null, null, null, nameInputandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x640L) != 0L) {
            TextViewBindingAdapter.setText(this.nameValue, lastName);
        }
        if ((dirtyFlags & 0x601L) != 0L) {
            this.photoView.setImageDrawable(femaleDrawable);
            this.coverView.setImageDrawable(maleDrawable);
            this.subtitleText.setTextColor(femaleColor);
            this.errorText.setTextColor(maleColor);
        }
        if ((dirtyFlags & 0x700L) != 0L) {
            ImageView avatarView = this.avatar;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(avatarView, "<this>");
            // The avatar is loaded from photoPath only, so a picked Uri alone does not reload it;
            // a failed load shows ic_upload_photo, and DiskCacheStrategy.ALL caches both the
            // source data and the transformed image.
            RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(avatarView.getContext()).asDrawable();
            request = request.load(photoPath);
            request.apply(new com.bumptech.glide.request.RequestOptions().error(R.drawable.ic_upload_photo)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).into(avatarView);
        }
        if ((dirtyFlags & 0x720L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, photoText);
        }
        if ((dirtyFlags & 0x602L) != 0L) {
            TextView view = this.helpAccept;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "<this>");
            if (height != null) {
                // Text is the decimal part, a quote mark between spaces, then the fraction, e.g.
                // decimal 5 and fraction 10 give 5 " 10; a null Height leaves the old text.
                view.setText(height.decimal + " \" " + height.fraction);
            }
        }
        if ((dirtyFlags & 0x610L) != 0L) {
            TextView view = this.helpDecline;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "<this>");
            if (weight != null) {
                int decimal = weight.decimal;
                // fraction holds tenths, so decimal 70 and fraction 2 show as 70.2. A null weight
                // leaves the text unchanged.
                view.setText(String.valueOf(weight.fraction / 10f + decimal));
            }
        }
        if ((dirtyFlags & 0x608L) != 0L) {
            // Shows the notes text whenever slot 3, the view model or a full invalidation is
            // dirty.
            TextViewBindingAdapter.setText(this.helpHaveCode, notes);
        }
    }
}
