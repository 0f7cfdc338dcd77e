/*
 * Lists profiles through an AsyncListDiffer and reports row taps to a ProfileListener. Two stamps,
 * currentStamp and previousStamp, both start at the selected profile id from PreferencesStore. The
 * diff callback checks them before it compares profiles, and getChangePayload copies currentStamp
 * into previousStamp once a changed row is reported. currentStamp is also bound into every row as
 * its profileId. Each ProfileViewHolder enables swiping both ways and sends clicks on its two
 * layouts either to selection or to the profile menu.
 */
package app.sessionlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvono.merlin.consumer.R;

import app.binding.ProfileItemBinding;
import app.binding.adapters.PreferencesStore;
import app.model.Profile;

import kotlin.jvm.internal.Intrinsics;

import androidx.databinding.DataBindingUtil;

public final class ProfileAdapter extends RecyclerView.Adapter {
    public final AsyncListDiffer<Profile> differ;

    /**
     * Copied into every row on bind as the binding's profileId, which the menu click compares with
     * the row's own profile id.
     */
    public long currentStamp;
    /**
     * Holds the stamp as of the last reported row change; getChangePayload sets it equal to
     * currentStamp.
     */
    public long previousStamp;

    public interface ProfileListener {
        void onProfileSelected(Profile profile);

        void onProfileMenuOpened(Profile profile);
    }

    public ProfileListener listener;

    public ProfileAdapter(ProfileListener listener) {
        this.listener = listener;
        long selectedProfileId = PreferencesStore.INSTANCE.getSelectedProfileId();
        this.currentStamp = selectedProfileId;
        this.previousStamp = selectedProfileId;
        this.differ = new AsyncListDiffer<>(this, new DiffUtil.ItemCallback<Profile>() {
            @Override
            public boolean areContentsTheSame(Profile oldItem, Profile newItem) {
                Profile oldProfile = (Profile) oldItem;
                Profile newProfile = (Profile) newItem;
                if (previousStamp != currentStamp) {
                    Long oldProfileId = oldProfile.profileId;
                    if (oldProfileId == null || previousStamp != oldProfileId.longValue()) {
                        long current = currentStamp;
                        if (current != current) {
                            return true;
                        }
                    }
                    return false;
                }
                // When the stamps are equal, a row counts as unchanged only if the old and new
                // Profile are equal.
                return oldProfile.equals(newProfile);
            }

            @Override
            public boolean areItemsTheSame(Profile oldItem, Profile newItem) {
                Profile oldProfile = (Profile) oldItem;
                Profile newProfile = (Profile) newItem;

                // Rows match by profileId, and two profiles with null ids also match because
                // areEqual treats two nulls as equal.
                return Intrinsics.areEqual(oldProfile.profileId, newProfile.profileId);
            }

            @Override
            public Object getChangePayload(Profile oldItem, Profile newItem) {
                Profile oldProfile = (Profile) oldItem;
                Profile newProfile = (Profile) newItem;

                // Runs only for rows that DiffUtil matched but found changed; returning null asks
                // for a full rebind rather than a partial one.
                if (previousStamp != currentStamp) previousStamp = currentStamp;

                return null;
            }
        });
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ProfileItemBinding binding = (ProfileItemBinding) DataBindingUtil.inflate(inflater, R.layout.list_item_profile, parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "binding");

        return new ProfileViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ProfileViewHolder holder = (ProfileViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");

        Profile profile = differ.getCurrentList().get(position);
        Intrinsics.checkNotNullExpressionValue(profile, "profile");
        holder.binding.setProfile(profile);
        // The row gets the adapter-wide stamp, not a value from its own profile, so all rows share
        // it.
        holder.binding.setProfileId(this.currentStamp);
        holder.binding.executePendingBindings();
    }

    public final class ProfileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ProfileItemBinding binding;

        public ProfileViewHolder(ProfileItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.swipeMenu.setCanLeftSwipe(true);
            binding.swipeMenu.setCanRightSwipe(true);
            binding.profileItemLayout.setOnClickListener(this);
            binding.backgroundLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intrinsics.checkNotNullParameter(v, "v");

            int id = v.getId();

            // Only two view ids act: the right menu container may open the menu, the item layout
            // selects the profile, and any other id does nothing.
            if (id != R.id.container_profile_item_right_menu_view) {
                if (id == R.id.layout_profile_item) {
                    Profile selected = binding.profile;
                    Intrinsics.checkNotNull(selected);
                    listener.onProfileSelected(selected);
                }

                return;
            }

            Profile current = binding.profile;
            Intrinsics.checkNotNull(current);
            // The menu opens only for an editable profile whose id differs from the bound stamp.
            // With a stamp of 5, for example, the row for profile 5 never opens it.
            if (!Intrinsics.areEqual(binding.profileId, current.profileId)) {
                Profile profile = binding.profile;
                boolean profileEditable = profile != null && profile.isEditable;
                if (profileEditable) {
                    Intrinsics.checkNotNull(profile);
                    listener.onProfileMenuOpened(profile);
                }
            }
        }
    }
}
