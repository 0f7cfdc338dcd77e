/*
 * Abstract binding base for a swipeable profile row. It holds the row's views and two bindable
 * values: a Profile and the id of a profile to compare it against. The implementation's
 * executeBindings reads both fields, so set them through setProfile and setProfileId, which mark
 * the matching dirty bits and request a rebind. Writing the public fields directly schedules no
 * rebind.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.Nullable;

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

import app.model.Profile;
import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ProfileItemBinding extends ViewDataBinding {

    // @formatter:off
    ////////////////////////////////////////////////////////
    // VIEW REFS
    ////////////////////////////////////////////////////////
    public ProfileItemBinding(Object __unused__, View root, int localFieldCount, ConstraintLayout backgroundLayout, Guideline guideline, AppCompatImageView iconView, CircleImageView avatarView, ConstraintLayout profileItemLayout, EasySwipeMenuLayout swipeMenu, TextView titleView, TextView subtitleView) {
        super(__unused__, root, localFieldCount);
        this.backgroundLayout = backgroundLayout;
        this.iconView = iconView;
        this.avatarView = avatarView;
        this.profileItemLayout = profileItemLayout;
        this.swipeMenu = swipeMenu;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    public final ConstraintLayout backgroundLayout;
    public final AppCompatImageView iconView;
    public final CircleImageView avatarView;
    public final ConstraintLayout profileItemLayout;
    public final EasySwipeMenuLayout swipeMenu;
    public final TextView titleView;
    public final TextView subtitleView;
    // @formatter:on


    // @formatter:off
    ////////////////////////////////////////////////////////
    // BINDABLES
    ////////////////////////////////////////////////////////
    public Profile profile;
    /**
     * Compared with Objects.equals, so a null id matches a null profile or a profile whose own id
     * is null.
     */
    public Long profileId;

    public abstract void setProfile(@Nullable Profile profile);
    public abstract void setProfileId(@Nullable Long id);
    // @formatter:on
}
