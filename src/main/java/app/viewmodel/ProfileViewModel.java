/*
 * Holds a profile's editable fields as LiveData for the profile screen. ProfileDataConsumer fills
 * these fields from the database. saveProfile writes the profile and its demographics on the IO
 * scheduler, and importPhoto copies a picked photo into the profile's directory. The read-only
 * views in profileData, heightData, weightData and wristOrientationData are built lazily through
 * AppUtils.asLiveData on first access.
 */
package app.viewmodel;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalvono.merlin.util.FileImporter;

import java.io.File;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import app.log.TaggedLogger;
import app.model.Profile;
import app.monitor.AlarmEventConsumer;
import app.share.ShareUtils;
import repository.DataRepository;
import schedulers.SchedulerFactory;
import session2.SummaryTask;
import app.binding.adapters.FileStore;
import app.model.card.Gender;
import app.util.AppUtils;

public final class ProfileViewModel extends ViewModel {
    public final TaggedLogger logger = ShareUtils.createLogger("ProfileVM");
    /**
     * Not final. profileData wraps whichever object this field holds when it is first accessed, so
     * a later reassignment is not seen through it.
     */
    public MutableLiveData<Profile> profile = new MutableLiveData<>();
    public final Lazy profileData;
    public final MutableLiveData<String> firstName;
    public final MutableLiveData<String> lastName;
    public final MutableLiveData<Long> dateOfBirth;
    public final MutableLiveData<String> photoPath;
    public final MutableLiveData<Gender> gender;
    public final MutableLiveData<Uri> photoUri;
    public final Lazy heightData;
    /**
     * Not final either; heightData captures whatever height holds on its first access.
     */
    public MutableLiveData<Height> height;
    public final Lazy weightData;
    public final MutableLiveData<Weight> weight;
    public final Lazy wristOrientationData;
    public final MutableLiveData<String> wristOrientation;
    public final MutableLiveData<Boolean> isEditing;
    public final MutableLiveData<Integer> statusMessage;
    public final CompositeDisposable disposables;

    public ProfileViewModel() {
        final class ProfileDataFactory extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                return AppUtils.asLiveData(ProfileViewModel.this.profile);
            }

            public ProfileDataFactory() {
                super(0);
            }
        }
        // The factory reads this.profile only when the lazy value is first requested, after the
        // constructor has finished.
        profileData = LazyKt.lazy(new ProfileDataFactory());
        firstName = new MutableLiveData<>();
        lastName = new MutableLiveData<>();
        dateOfBirth = new MutableLiveData<>();
        photoPath = new MutableLiveData<>();
        gender = new MutableLiveData<>();
        photoUri = new MutableLiveData<>();
        final class HeightDataFactory extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                return AppUtils.asLiveData(ProfileViewModel.this.height);
            }

            public HeightDataFactory() {
                super(0);
            }
        }
        // heightData is declared before height is assigned. This works because the factory runs on
        // first access, by which time height has been assigned.
        heightData = LazyKt.lazy(new HeightDataFactory());
        height = new MutableLiveData<>();
        final class WeightDataFactory extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                return AppUtils.asLiveData(ProfileViewModel.this.weight);
            }

            public WeightDataFactory() {
                super(0);
            }
        }
        weightData = LazyKt.lazy(new WeightDataFactory());
        weight = new MutableLiveData<>();
        final class WristOrientationDataFactory extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                return AppUtils.asLiveData(ProfileViewModel.this.wristOrientation);
            }

            public WristOrientationDataFactory() {
                super(0);
            }
        }
        wristOrientationData = LazyKt.lazy(new WristOrientationDataFactory());
        wristOrientation = new MutableLiveData<>();
        isEditing = new MutableLiveData<>();
        statusMessage = new MutableLiveData<>();
        disposables = new CompositeDisposable();
        // Both defaults are posted, so getValue returns null until the main thread applies them.
        dateOfBirth.postValue(System.currentTimeMillis());
        gender.postValue(Gender.MALE);
    }

    // Copies the picked photo into the profile directory and returns the photo path to store
    public final String importPhoto(long id) {
        Profile current = (Profile) getProfileLiveData().getValue();
        String path;
        // The fallback is the profile's current photo path, or "" when there is no profile or no
        // path. This fallback is returned when no photo was picked or the copy fails.
        if (current == null || (path = current.photoPath) == null) {
            path = "";
        }
        Uri uri = photoUri.getValue();
        if (uri != null) {
            FileStore fileStore = FileStore.INSTANCE;
            // The target is <profile directory>/profile_photo_<current millis>, so each import
            // gets a new file name.
            String target = new StringBuilder(FileStore.ensureDirectory(FileStore.profileDirectory(id))).append(File.separator)
                    .append("profile_photo_").append(System.currentTimeMillis()).toString();
            File file = new File(target);
            try {
                String filePath = file.getPath();
                FileImporter.copyVerified(uri, filePath);
                // The old photo is deleted only after copyVerified returns without throwing, so a
                // failed copy keeps the previous file and path.
                Profile previous = (Profile) getProfileLiveData().getValue();
                if (previous != null) {
                    String previousPath = previous.photoPath;
                    if (previousPath != null) {
                        FilesKt.deleteRecursively(new File(previousPath));
                    }
                }
                path = file.getPath();
            } catch (FileImporter.FileImportException e) {
                e.printStackTrace();
            }
            // The picked Uri is cleared whether or not the copy succeeded, so the next save does
            // not import it again.
            photoUri.postValue(null);
        }
        return path;
    }

    /**
     * The first call creates the lazy wrapper; later calls return the same LiveData.
     */
    public final LiveData<Profile> getProfileLiveData() {
        return (LiveData) profileData.getValue();
    }

    /**
     * profile.profileId must already be set. Height, weight and wristOrientation are read when the
     * second action runs on the IO thread, not at the time this method is called.
     */
    public final void saveProfile(Profile profile) {
        // DataRepository's profile update (ActionRunnable kind 2), then its demographics, run on the
        // io scheduler and complete on the main thread, where it is logged
        // (app.sessionlist.ActionRunnable kind 2) and ActionRunnable kind 0 posts status 1 (saved).
        Completable completable = Completable.fromAction(new ActionRunnable(profile, 2))
                .andThen(Completable.fromAction(() -> DataRepository.INSTANCE.saveDemographics(profile.profileId, height.getValue(), weight.getValue(), wristOrientation.getValue())))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(SchedulerFactory.IO)
                .doOnComplete(new app.sessionlist.ActionRunnable(profile, 2))
                .doOnComplete(new ActionRunnable(this, 0));
        // Failures reach AlarmEventConsumer.LOG_PROFILE_UPDATE_ERROR; SummaryTask kind 1 is the empty completion.
        completable.subscribe(new SummaryTask(profile, this, 1)::run, AlarmEventConsumer.LOG_PROFILE_UPDATE_ERROR::accept);
    }

    /**
     * clear disposes everything in disposables but leaves the container usable.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        disposables.clear();
    }
}
