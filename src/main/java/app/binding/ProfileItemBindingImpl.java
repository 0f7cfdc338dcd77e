/*
 * Concrete binding for a profile row inside a swipe menu. setProfile and setProfileId store their
 * values and set dirty bits 0x1 and 0x2, and invalidateAll sets 0x4. executeBindings takes and
 * clears those bits. If any of the three is set, it recolors the background and toggles the
 * indicator icon. It reloads the avatar, date and name only when the profile bit or the
 * full-invalidate bit is set. A row counts as current when the profile's id equals the bound
 * profileId.
 */
package app.binding;

import android.graphics.drawable.ColorDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.dalvono.merlin.consumer.R;

import app.model.Profile;
import app.binding.adapters.ViewBindings;
import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileItemBindingImpl extends ProfileItemBinding {

    // @formatter:off
    ////////////////////////////////////////////////////////
    // VIEW REFS
    ////////////////////////////////////////////////////////
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    static {
        // Slots 6 and 7 are found by id. mapBindings fills the other slots from the inflated tree,
        // as the casts in the private constructor show.
        viewIndexes.put(R.id.layout_profile_item, 6);
        viewIndexes.put(R.id.guideline, 7);
    }
    // @formatter:on


    // @formatter:off
    ////////////////////////////////////////////////////////
    // LIFECYCLE
    ////////////////////////////////////////////////////////
    public ProfileItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 8 slots, indexes 0 to 7, all read by the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, viewIndexes));
    }

    private ProfileItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
              (ConstraintLayout) bindings[5],
              (Guideline) bindings[7],
              (AppCompatImageView) bindings[4],
              (CircleImageView) bindings[1],
              (ConstraintLayout) bindings[6],
              (EasySwipeMenuLayout) bindings[0],
              (TextView) bindings[3],
              (TextView) bindings[2]);
        // Clears the tags the layout used for mapping on each bound view; setRootTag then stores
        // this binding on the root.
        this.backgroundLayout.setTag(null);
        this.iconView.setTag(null);
        this.avatarView.setTag(null);
        this.swipeMenu.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 falls inside both the 0x7 and 0x5 masks in executeBindings, so a full invalidate
            // refreshes every view.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return 0 != dirtyFlags;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int backgroundColor = 0;
        Profile profile = this.profile;
        int indicatorVisibility = 0;
        Long profileId = this.profileId;
        String firstName = null;
        String photoUri = null;
        long dateOfBirth = 0;
        String lastName = null;

        // 0x7 covers profile, profileId and full invalidate, and any of them can change whether
        // the row is current.
        if ((dirtyFlags & 0x7L) != 0) {
            // Profile fields are read only for bits 0x1 or 0x4, and the 0x5 block below uses the
            // same mask. For example, calling only setProfileId gives flags 0x2: the highlight is
            // recomputed but the avatar and text are left as they were.
            if ((dirtyFlags & 0x5L) != 0 && profile != null) {
                dateOfBirth = profile.dateOfBirth;
                lastName = profile.lastName;
                photoUri = profile.photoPath;
                firstName = profile.firstName;
            }

            // the row is highlighted when it shows the bound profile id
            boolean isCurrent = java.util.Objects.equals(profile != null ? profile.profileId : null, profileId);
            if ((dirtyFlags & 0x7L) != 0) {
                if (isCurrent) {
                    dirtyFlags |= 0x10L | 0x40L;
                } else {
                    dirtyFlags |= 0x8L | 0x20L;
                }
            }
            if (isCurrent) {
                // 0 and 8 are View.VISIBLE and View.GONE. Only the current row shows the icon, and
                // it also gets the red_ribbon background.
                indicatorVisibility = 0;
                backgroundColor = getColorFromResource(this.backgroundLayout, R.color.red_ribbon);
            } else {
                indicatorVisibility = 8;
                backgroundColor = getColorFromResource(this.backgroundLayout, R.color.swipe_layout_underlying_background);
            }
        }

        if ((dirtyFlags & 0x7L) != 0) {
            // A new ColorDrawable is built on every pass and replaces the previous background.
            this.backgroundLayout.setBackground(new ColorDrawable(backgroundColor));
            this.iconView.setVisibility(indicatorVisibility);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // When the profile is null, these helpers receive null strings and a zero date.
            ViewBindings.loadProfileImage(this.avatarView, photoUri);
            ViewBindings.setDate(this.titleView, dateOfBirth);
            ViewBindings.setFullName(this.subtitleView, firstName, lastName);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Returns false for ids this binding does not handle, so the caller knows the value was
        // not taken.
        boolean variableSet = true;
        switch (variableId) {
            case 70:
                setProfile((Profile) value);
                break;
            case 21:
                setProfileId((Long) value);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }


    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // @formatter:on


    // @formatter:off
    ////////////////////////////////////////////////////////
    // BINDABLE MUTATORS
    ////////////////////////////////////////////////////////
    public long dirtyFlags = -1L;

    @Override
    public void setProfile(@Nullable Profile profile) {

        // The field is written outside the lock, which guards only the dirty bit; executeBindings
        // reads whatever value is current when it runs.
        this.profile = profile;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Bits are ORed in, so several setter calls before the rebind runs are merged into one
        // executeBindings pass.
        notifyPropertyChanged(70);
        super.requestRebind();
    }

    @Override
    public void setProfileId(@Nullable Long profileId) {

        // Same steps as setProfile, with bit 0x2, which refreshes only the highlight.
        this.profileId = profileId;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    // @formatter:on
}
