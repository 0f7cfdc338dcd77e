package app.viewmodel;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalvono.merlin.util.FileImporter;

import java.io.File;

import app.sessionlist.ActionRunnable;
import base.Lazy;
import completable.ActionCompletable;
import disposables.CompositeDisposable;
import files.FileExtensionsKt;
import functions.Action;
import functions.Consumer;
import app.functions.NullaryFunction;
import internal.Lambda;
import lazy.Lazies;
import app.log.TaggedLogger;
import loggers.LoggerFactory;
import mainthread.EventBus;
import app.model.Profile;
import app.monitor.AlarmEventConsumer;
import repository.DataRepository;
import rxcore.Completable;
import app.rx.RxEmptyFunctions;
import schedulers.SchedulerFactory;
import session2.SummaryTask;
import app.binding.adapters.FileStore;
import app.model.card.Gender;
import app.util.AppUtils;

/**
 * Holds the profile being viewed or edited, with one live data per field.
 */
public final class ProfileViewModel extends ViewModel {
    public final TaggedLogger logger = LoggerFactory.createLogger("ProfileVM");
    public MutableLiveData<Profile> profile = new MutableLiveData<>();
    public final Lazy profileData;
    public final MutableLiveData<String> firstName;
    public final MutableLiveData<String> lastName;
    public final MutableLiveData<Long> dateOfBirth;
    public final MutableLiveData<String> photoPath;
    public final MutableLiveData<Gender> gender;
    public final MutableLiveData<Uri> photoUri;
    public final Lazy heightData;
    public MutableLiveData<Height> height;
    public final Lazy weightData;
    public final MutableLiveData<Weight> weight;
    public final Lazy wristOrientationData;
    public final MutableLiveData<String> wristOrientation;
    public final MutableLiveData<Boolean> isEditing;
    public final MutableLiveData<Integer> statusMessage;
    public final CompositeDisposable disposables;

    public ProfileViewModel() {
        // Each read-only view is built on first access by its Lazy. By then the field it wraps has
        // been assigned further down this constructor.
        final class ProfileDataFactory extends Lambda implements NullaryFunction {
            @Override
            public Object invoke() {
                return AppUtils.asLiveData(ProfileViewModel.this.profile);
            }

            public ProfileDataFactory() {
                super(0);
            }
        }
        profileData = Lazies.lazy(new ProfileDataFactory());
        firstName = new MutableLiveData<>();
        lastName = new MutableLiveData<>();
        dateOfBirth = new MutableLiveData<>();
        photoPath = new MutableLiveData<>();
        gender = new MutableLiveData<>();
        photoUri = new MutableLiveData<>();
        final class HeightDataFactory extends Lambda implements NullaryFunction {
            @Override
            public Object invoke() {
                return AppUtils.asLiveData(ProfileViewModel.this.height);
            }

            public HeightDataFactory() {
                super(0);
            }
        }
        heightData = Lazies.lazy(new HeightDataFactory());
        height = new MutableLiveData<>();
        final class WeightDataFactory extends Lambda implements NullaryFunction {
            @Override
            public Object invoke() {
                return AppUtils.asLiveData(ProfileViewModel.this.weight);
            }

            public WeightDataFactory() {
                super(0);
            }
        }
        weightData = Lazies.lazy(new WeightDataFactory());
        weight = new MutableLiveData<>();
        final class WristOrientationDataFactory extends Lambda implements NullaryFunction {
            @Override
            public Object invoke() {
                return AppUtils.asLiveData(ProfileViewModel.this.wristOrientation);
            }

            public WristOrientationDataFactory() {
                super(0);
            }
        }
        wristOrientationData = Lazies.lazy(new WristOrientationDataFactory());
        wristOrientation = new MutableLiveData<>();
        isEditing = new MutableLiveData<>();
        statusMessage = new MutableLiveData<>();
        disposables = new CompositeDisposable();
        // A new profile starts with today as date of birth and MALE as gender.
        dateOfBirth.k(System.currentTimeMillis());
        gender.k(Gender.MALE);
    }

    // Copies the picked photo into the profile directory and returns the photo path to store
    public final String importPhoto(long id) {
        Profile current = (Profile) getProfileLiveData().d();
        String path;
        if (current == null || (path = current.photoPath) == null) {
            path = "";
        }
        Uri uri = photoUri.d();
        if (uri != null) {
            FileStore fileStore = FileStore.INSTANCE;
            String target = android.support.v4.media.b_2.a(FileStore.ensureDirectory(FileStore.profileDirectory(id))).append(File.separator)
                    .append("profile_photo_").append(System.currentTimeMillis()).toString();
            File file = new File(target);
            try {
                String filePath = file.getPath();
                FileImporter.copyVerified(uri, filePath);
                // The old photo is deleted only after the copy succeeds.
                Profile previous = (Profile) getProfileLiveData().d();
                if (previous != null) {
                    String previousPath = previous.photoPath;
                    if (previousPath != null) {
                        FileExtensionsKt.deleteAndNull(new File(previousPath));
                    }
                }
                path = file.getPath();
            } catch (FileImporter.FileImportException e) {
                e.printStackTrace();
            }
            // photoUri is reset whether or not the copy succeeded.
            photoUri.k(null);
        }
        return path;
    }

    public final LiveData<Profile> getProfileLiveData() {
        return (LiveData) profileData.getValue();
    }

    public final void saveProfile(Profile profile) {
        DataRepository repository = DataRepository.INSTANCE;
        ProfileTask task = new ProfileTask(profile, 2);
        // The write runs on the io scheduler and completes on the main thread.
        Completable completable = new ActionCompletable(task).observeOn(EventBus.mainThread()).subscribeOn(SchedulerFactory.IO)
                .doOnComplete(new ActionRunnable(profile, 2));
        AlarmEventConsumer errorHandler = AlarmEventConsumer.MODULE_LOG;
        Consumer<Object> emptyConsumer = RxEmptyFunctions.EMPTY_CONSUMER;
        Action emptyAction = RxEmptyFunctions.EMPTY_ACTION;
        // Failures reach AlarmEventConsumer.MODULE_LOG. SummaryTask starts only after the save
        // completes.
        completable.doOnLifecycle(emptyConsumer, errorHandler, emptyAction, emptyAction, emptyAction, emptyAction)
                .andThen(new SummaryTask(profile, this, 1)).subscribe();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        disposables.clear();
    }
}
