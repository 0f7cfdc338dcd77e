/*
 * One Consumer serves two callbacks, chosen by id. Id 0 takes a loaded Profile and posts its
 * fields into a ProfileViewModel. If the profile has an id, it then queries the demographics table
 * on the IO scheduler and sends the result to a new ProfileDataConsumer with id 1. Every other id
 * takes a Demographics and posts the height, weight and wrist orientation. So loading a profile
 * through id 0 chains into the id 1 path, and both write to the same view model's LiveData.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dalvono.merlin.db.AppDatabaseSchema;

import app.data.dao.ModuleSessionRecordDaoImpl;
import app.data.dao.ProfileQuery;
import app.data.DatabaseProvider;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.model.Demographics;
import app.model.Profile;
import androidx.room.RoomSQLiteQuery;
import repository.DataRepository;
import repository.DemographicsCallback;
import kotlin.jvm.internal.Intrinsics;
import app.rx.RxEmptyFunctions;
import schedulers.SchedulerFactory;

public final class ProfileDataConsumer implements Consumer<Object> {
    public final int id;
    public final ProfileViewModel viewModel;

    public ProfileDataConsumer(ProfileViewModel viewModel, int id) {
        this.id = id;
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object o) {
        int id = this.id;
        // Stays null unless the demographics carry a weight, in which case nothing is posted to
        // weight.
        Weight weight = null;
        switch (id) {
            case 0:
                {
                    // A profile was loaded: publish its fields and load its demographics
                    ProfileViewModel viewModel = this.viewModel;
                    // The cast throws ClassCastException if the value does not match the id this
                    // consumer was built with.
                    Profile profile = (Profile) o;
                    viewModel.profile.postValue(profile);
                    viewModel.firstName.postValue(profile.firstName);
                    viewModel.lastName.postValue(profile.lastName);
                    viewModel.dateOfBirth.postValue(profile.dateOfBirth);
                    String photoPath = profile.photoPath;
                    // A null photo path is not posted, so a path already shown stays as it is.
                    if (photoPath != null) {
                        viewModel.photoPath.postValue(photoPath);
                    }
                    viewModel.gender.postValue(profile.gender);
                    Long profileId = profile.profileId;
                    // A profile without an id has no demographics row to look up, so only its own
                    // fields are published.
                    if (profileId != null) {
                        long longValue = profileId.longValue();
                        DataRepository repository = DataRepository.INSTANCE;
                        AppDatabaseSchema database = DatabaseProvider.instance;
                        // DatabaseProvider.instance must already be set; otherwise this throws
                        // before any query is built.
                        if (database == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("instance");
                            throw null;
                        }
                        ModuleSessionRecordDaoImpl dao = (ModuleSessionRecordDaoImpl) database.moduleSessionRecordDao();
                        // The query has one placeholder; Room binds placeholders starting at index
                        // 1.
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM demographics WHERE profile_id=?", 1);
                        query.bindLong(1, longValue);
                        ProfileQuery profileQuery = new ProfileQuery(dao, query);
                        // An empty Maybe (no row) goes to EMPTY_ACTION and posts nothing. On
                        // success DemographicsCallback runs first, then the id 1 consumer on the
                        // main thread.
                        Maybe.fromCallable(profileQuery).subscribeOn(SchedulerFactory.IO).observeOn(AndroidSchedulers.mainThread())
                                .doOnSuccess(new DemographicsCallback(longValue))
                                .subscribe(new ProfileDataConsumer(viewModel, 1), RxEmptyFunctions.ERROR_CONSUMER, RxEmptyFunctions.EMPTY_ACTION);
                    }
                    TaggedLogger taggedLogger = viewModel.logger;
                    Object[] args = {profile.firstName, profile.lastName, profile.photoPath};
                    taggedLogger.logger.debug(LogFormatter.format("Loading Profile: First/Last Name = %s %s photoPath = %s", args));
                    return;
                }
            default:
                {
                    // Demographics were loaded: split height and weight into whole and tenth parts
                    ProfileViewModel viewModel = this.viewModel;
                    Demographics demographics = (Demographics) o;
                    Number heightValue = demographics.height;
                    Height height;
                    if (heightValue != null) {
                        float floatValue = heightValue.floatValue();
                        // The tenths digit is truncated, not rounded. Example: 175.68 gives floor
                        // 175 and fraction 0.68; 6.8 truncates to 6, so Height(175, 6, unit).
                        float fraction = floatValue - (float) Math.floor(floatValue);
                        String heightUnit = demographics.heightUnit;
                        // A missing unit becomes "" so that Height.hashCode, which calls
                        // unit.hashCode, does not meet a null.
                        height = new Height((int) floatValue, (int) (fraction * 10), heightUnit == null ? "" : heightUnit);
                    } else {
                        height = null;
                    }
                    if (height != null) {
                        viewModel.height.postValue(height);
                    }
                    Number weightValue = demographics.weight;
                    if (weightValue != null) {
                        float floatValue = weightValue.floatValue();
                        float fraction = floatValue - (float) Math.floor(floatValue);
                        String weightUnit = demographics.weightUnit;
                        weight = new Weight((int) floatValue, (int) (fraction * 10), weightUnit == null ? "" : weightUnit);
                    }
                    if (weight != null) {
                        viewModel.weight.postValue(weight);
                    }
                    MutableLiveData<String> wristOrientation = viewModel.wristOrientation;
                    String orientation = demographics.wristOrientation;
                    // A missing orientation is posted as "" rather than null.
                    wristOrientation.postValue(orientation != null ? orientation : "");
                    return;
                }
        }
    }
}
