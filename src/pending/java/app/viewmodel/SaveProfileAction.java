package app.viewmodel;

import app.binding.adapters.PreferencesStore;
import app.data.DatabaseProvider;
import app.data.dao.ModuleDao;
import common.ModuleTypeNames;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.model.Module;
import app.model.Profile;
import app.model.card.Gender;
import app.repository.SessionRepository;
import com.dalvono.merlin.db.AppDatabaseSchema;
import java.util.NoSuchElementException;

/**
 * Action run with an emitter. Kind 0 saves the profile form of a ProfileViewModel; any other kind
 * inserts or updates its Module target.
 */
public final class SaveProfileAction implements tg.c_2 {
    public final int kind;
    public final Object target;

    public SaveProfileAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void a(tg.a_2 emitter) {
        int kind = this.kind;
        ph.m_2 unit = null;
        if (kind != 0) {
            Module module = (Module) this.target;
            SessionRepository sessionRepository = SessionRepository.INSTANCE;
            try {
                Long moduleId = module.moduleId;
                long rowId;
                // A null moduleId means the module has no row yet and is inserted. Otherwise the
                // existing row is updated.
                if (moduleId == null) {
                    TaggedLogger taggedLogger = SessionRepository.logger;
                    taggedLogger.delegate.debug(LogFormatter.format("Inserting", new Object[0]));
                    AppDatabaseSchema appDatabaseSchema = DatabaseProvider.instance;
                    if (appDatabaseSchema == null) {
                        j0.g_2.t("instance");
                        // throw null raises a NullPointerException, which the catch below passes
                        // to the emitter.
                        throw null;
                    }
                    ModuleDao moduleDao = (ModuleDao) appDatabaseSchema.moduleDao();
                    Module[] modules = {module};
                    ModuleDao moduleDaoImpl = (ModuleDao) moduleDao;
                    moduleDaoImpl.database.b();
                    moduleDaoImpl.database.c();
                    long[] rowIds;
                    try {
                        rowIds = moduleDaoImpl.insertionAdapter.h(modules);
                        moduleDaoImpl.database.l();
                    } finally {
                        moduleDaoImpl.database.g();
                    }
                    // An insert that returned no row ids is treated as a failure. The exception is
                    // caught below and handed to the emitter.
                    if (rowIds.length == 0) {
                        throw new NoSuchElementException("Array is empty.");
                    }
                    rowId = rowIds[0];
                } else {
                    AppDatabaseSchema appDatabaseSchema2 = DatabaseProvider.instance;
                    if (appDatabaseSchema2 == null) {
                        j0.g_2.t("instance");
                        throw null;
                    }
                    ModuleDao moduleDaoImpl2 = (ModuleDao) appDatabaseSchema2.moduleDao();
                    moduleDaoImpl2.database.b();
                    moduleDaoImpl2.database.c();
                    int update;
                    try {
                        update = moduleDaoImpl2.updateAdapter.e(module) + 0;
                        moduleDaoImpl2.database.l();
                    } finally {
                        moduleDaoImpl2.database.g();
                    }
                    // The updated row count is only logged, so an update that changed 0 rows still
                    // counts as success.
                    SessionRepository.logger.debug("Updated " + update + " rows");
                    // An update keeps the module's existing id.
                    rowId = moduleId;
                }
                module.moduleId = rowId;
                SessionRepository.logger.debug("Inserted " + ModuleTypeNames.nameOf(module.moduleType) + " at row " + module.moduleId);
                ((bh.a_2.a_3) emitter).a();
                // Runs after the emitter call but inside the same try, so an exception here also
                // reaches the catch.
                PreferencesStore.INSTANCE.setSelectedModuleId(rowId);
                return;
            } catch (Exception e) {
                ((bh.a_2.a_3) emitter).b(e);
                return;
            }
        }
        // Kind 0: if a profile is already loaded, it is updated in place from the form fields.
        ProfileViewModel viewModel = (ProfileViewModel) this.target;
        Profile profile = (Profile) viewModel.getProfileLiveData().d();
        if (profile != null) {
            // String.valueOf turns a null field value into the text "null".
            profile.firstName = String.valueOf(viewModel.firstName.d());
            profile.lastName = String.valueOf(viewModel.lastName.d());
            Object birthValue = viewModel.birthTimestamp.d();
            j0.g_2.h(birthValue);
            profile.dateOfBirth = ((Number) birthValue).longValue();
            Long profileId = profile.profileId;
            j0.g_2.h(profileId);
            profile.photoPath = viewModel.importPhoto(profileId);
            Object genderValue = viewModel.gender.d();
            j0.g_2.h(genderValue);
            profile.gender = (Gender) genderValue;
            viewModel.saveProfile(profile);
            ((bh.a_2.a_3) emitter).a();
            // Marks the existing profile as saved, so the create path below is skipped.
            unit = ph.m_2.a;
        }
        // no profile loaded yet: create a new one from the form values
        if (unit == null) {
            String firstName = String.valueOf(viewModel.firstName.d());
            String lastName = String.valueOf(viewModel.lastName.d());
            Object birthValue = viewModel.birthTimestamp.d();
            j0.g_2.h(birthValue);
            long longValue = ((Number) birthValue).longValue();
            String photoPath = viewModel.photoPath.d();
            // A new profile always starts as MALE. The gender field is read only when an existing
            // profile is updated.
            Gender gender = Gender.MALE;
            Profile newProfile = new Profile(firstName, lastName, longValue, photoPath, gender, null, true);
            SessionRepository sessionRepository2 = SessionRepository.INSTANCE;
            tg.t_2 insertSingle = sessionRepository2.insertProfile(newProfile);
            ProfileSaveConsumer consumer = new ProfileSaveConsumer(newProfile, viewModel, emitter);
            // The emitter is handed to ProfileSaveConsumer, so this path does not signal the
            // emitter itself.
            new fh.g_2<>(insertSingle, consumer).g();
        }
    }
}
