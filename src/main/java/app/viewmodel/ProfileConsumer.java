/*
 * Carries profile results into MainViewModel, chosen by type. Type 0 stores the profile as
 * selected in ModelStore and restarts the owner's profile query for its id; that id must be
 * non-null, because it is unboxed. Any other type logs the id and posts the profile to
 * selectedProfileData, so it may run off the main thread.
 */
package app.viewmodel;

import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.model.Profile;
import app.repository.ModelStore;

public final class ProfileConsumer implements io.reactivex.functions.Consumer<Object> {
  public final int type;

  public final MainViewModel owner;

  public ProfileConsumer(MainViewModel owner, int type) {
    this.type = type;
    this.owner = owner;
  }

  @Override
  public final void accept(Object value) {
    int currentType = this.type;
    Long profileId;
    MainViewModel owner;
    Profile profile;
    switch(currentType) {
    case 0:
      owner = this.owner;
      profile = (Profile)value;
      ModelStore modelStore = ModelStore.INSTANCE;
      modelStore.saveSelectedProfile(profile);
      profileId = profile.profileId;
      owner.loadProfile(profileId.longValue());
      break;
   default:
      owner = this.owner;
      profile = (Profile)value;
      TaggedLogger logger = owner.logger;
      Object[] args = {profile.profileId};
      logger.logger.debug(LogFormatter.format("Profile Update Received for id = %d", args));
      owner.selectedProfileData.postValue(profile);
   }

  }
}
