package repository;

import app.model.Demographics;
import io.reactivex.functions.Consumer;

/**
 * Lambda of the lost DataRepository: sees the demographics row loaded for a profile
 * (ProfileDataConsumer) and logs it.
 */
public final class DemographicsCallback implements Consumer<Object> {
    public final long profileId;

    public DemographicsCallback(long profileId) {
        this.profileId = profileId;
    }

    @Override
    public void accept(Object demographics) {
        DataRepository.LOG.debug("Loaded demographics for profile " + profileId + ": " + (Demographics) demographics);
    }
}
