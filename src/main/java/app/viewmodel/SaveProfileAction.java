/*
 * Runs a save as the subscribe body of an RxJava Completable. Kind 0 saves a ProfileViewModel's
 * form into a profile, and any other kind stores a Module. For a module, a null id means insert
 * and the new row id is written back, while a set id means update and the id is kept; either way
 * the emitter completes and the id becomes the selected module. For a profile, a loaded profile is
 * filled from the form and saved; otherwise a new one is inserted, and the call blocks until that
 * insert finishes.
 */
package app.viewmodel;

import app.binding.adapters.PreferencesStore;
import app.data.DatabaseProvider;
import app.data.dao.ModuleDaoImpl;
import common.ModuleTypeNames;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.model.Module;
import app.model.Profile;
import app.model.card.Gender;
import app.repository.SessionRepository;
import com.dalvono.merlin.db.AppDatabaseSchema;
import java.util.NoSuchElementException;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class SaveProfileAction implements CompletableOnSubscribe {
    public final int kind;
    public final Object target;

    public SaveProfileAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void subscribe(CompletableEmitter emitter) {
        int kind = this.kind;
        Unit unit = null;
        // Any nonzero kind takes the module path; kind 0 falls through to the profile path.
        if (kind != 0) {
            Module module = (Module) this.target;
            SessionRepository sessionRepository = SessionRepository.INSTANCE;
            // Every failure on the module path, such as a missing database instance or an empty id
            // array, is caught and passed to emitter.onError instead of being thrown.
            try {
                Long moduleId = module.moduleId;
                long rowId;
                if (moduleId == null) {
                    TaggedLogger taggedLogger = SessionRepository.logger;
                    taggedLogger.delegate.debug(LogFormatter.format("Inserting", new Object[0]));
                    AppDatabaseSchema appDatabaseSchema = DatabaseProvider.instance;
                    if (appDatabaseSchema == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("instance");
                        throw null;
                    }
                    ModuleDaoImpl moduleDao = (ModuleDaoImpl) appDatabaseSchema.moduleDao();
                    Module[] modules = {module};
                    moduleDao.__db.assertNotSuspendingTransaction();
                    moduleDao.__db.beginTransaction();
                    long[] rowIds;
                    try {
                        // endTransaction in the finally block rolls the insert back if it throws
                        // before setTransactionSuccessful.
                        rowIds = moduleDao.__insertionAdapterOfModule.insertAndReturnIdsArray(modules);
                        moduleDao.__db.setTransactionSuccessful();
                    } finally {
                        moduleDao.__db.endTransaction();
                    }
                    // The insert returns one id per module, so with a single module rowIds[0] is
                    // its new row id; an empty array becomes a NoSuchElementException.
                    if (rowIds.length == 0) {
                        throw new NoSuchElementException("Array is empty.");
                    }
                    rowId = rowIds[0];
                } else {
                    AppDatabaseSchema appDatabaseSchema2 = DatabaseProvider.instance;
                    if (appDatabaseSchema2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("instance");
                        throw null;
                    }
                    ModuleDaoImpl moduleDao = (ModuleDaoImpl) appDatabaseSchema2.moduleDao();
                    moduleDao.__db.assertNotSuspendingTransaction();
                    moduleDao.__db.beginTransaction();
                    int update;
                    try {
                        update = moduleDao.__updateAdapterOfModule.handle(module);
                        moduleDao.__db.setTransactionSuccessful();
                    } finally {
                        moduleDao.__db.endTransaction();
                    }
                    SessionRepository.logger.debug("Updated " + update + " rows");
                    // The update count is only logged, and the module keeps its existing id even
                    // when 0 rows changed.
                    rowId = moduleId;
                }
                module.moduleId = rowId;
                SessionRepository.logger.debug("Inserted " + ModuleTypeNames.nameOf(module.moduleType) + " at row " + module.moduleId);
                // onComplete is called before the selected module id is stored, so subscribers can
                // be notified before the preference is written.
                emitter.onComplete();
                PreferencesStore.INSTANCE.setSelectedModuleId(rowId);
                return;
            } catch (Exception e) {
                emitter.onError(e);
                return;
            }
        }
        ProfileViewModel viewModel = (ProfileViewModel) this.target;
        // A loaded profile is edited in place, and unit is then set so that the insert branch
        // below is skipped.
        Profile profile = (Profile) viewModel.getProfileLiveData().getValue();
        if (profile != null) {
            // String.valueOf turns an unset name into the text "null". Date of birth, profile id
            // and gender must be non-null, or checkNotNull throws NullPointerException, which
            // nothing in this path catches.
            profile.firstName = String.valueOf(viewModel.firstName.getValue());
            profile.lastName = String.valueOf(viewModel.lastName.getValue());
            Object birthValue = viewModel.dateOfBirth.getValue();
            Intrinsics.checkNotNull(birthValue);
            profile.dateOfBirth = ((Number) birthValue).longValue();
            Long profileId = profile.profileId;
            Intrinsics.checkNotNull(profileId);
            // The photo is imported under the profile's id, and the returned path replaces the
            // stored one.
            profile.photoPath = viewModel.importPhoto(profileId);
            Object genderValue = viewModel.gender.getValue();
            Intrinsics.checkNotNull(genderValue);
            profile.gender = (Gender) genderValue;
            viewModel.saveProfile(profile);
            emitter.onComplete();
            unit = Unit.INSTANCE;
        }
        // no profile loaded yet: create a new one from the form values
        if (unit == null) {
            String firstName = String.valueOf(viewModel.firstName.getValue());
            String lastName = String.valueOf(viewModel.lastName.getValue());
            Object birthValue = viewModel.dateOfBirth.getValue();
            Intrinsics.checkNotNull(birthValue);
            long longValue = ((Number) birthValue).longValue();
            String photoPath = viewModel.photoPath.getValue();
            // A new profile takes the gender chosen in the form, or MALE when none is set.
            Object genderValue = viewModel.gender.getValue();
            Gender gender = genderValue != null ? (Gender) genderValue : Gender.MALE;
            Profile newProfile = new Profile(firstName, lastName, longValue, photoPath, gender, null, true);
            SessionRepository sessionRepository2 = SessionRepository.INSTANCE;
            Single<Long> insertSingle = sessionRepository2.insertProfile(newProfile);
            ProfileSaveConsumer consumer = new ProfileSaveConsumer(newProfile, viewModel, emitter);
            // blockingGet waits on the subscribing thread until the insert finishes. On success,
            // ProfileSaveConsumer receives the new profile, the view model and the emitter; an
            // insert error is rethrown out of subscribe.
            insertSingle.doOnSuccess(consumer).blockingGet();
        }
    }
}
