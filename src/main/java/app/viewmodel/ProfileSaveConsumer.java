/*
 * Finishes saving a new profile once its id is known. It stores the id on the profile, imports the
 * picked photo into that profile's directory and records the resulting path. It then starts
 * ProfileViewModel.saveProfile and completes the emitter.
 */
package app.viewmodel;

import io.reactivex.CompletableEmitter;
import io.reactivex.functions.Consumer;
import app.model.Profile;

public final class ProfileSaveConsumer implements Consumer<Object> {
    public final Profile newProfile;
    public final ProfileViewModel viewModel;
    public final CompletableEmitter emitter;

    @Override
    public final void accept(Object o) {
        Profile newProfile = this.newProfile;
        ProfileViewModel viewModel = this.viewModel;
        CompletableEmitter emitter = this.emitter;
        Long profileId = (Long) o;
        newProfile.profileId = profileId;
        // importPhoto needs the id to choose the directory, so the id must be assigned first.
        newProfile.photoPath = viewModel.importPhoto(profileId);
        viewModel.saveProfile(newProfile);
        // saveProfile only subscribes and returns, so completion is signalled before the IO work
        // of the save has finished.
        emitter.onComplete();
    }

    public ProfileSaveConsumer(Profile newProfile, ProfileViewModel viewModel, CompletableEmitter emitter) {
        this.newProfile = newProfile;
        this.viewModel = viewModel;
        this.emitter = emitter;
    }
}
