/*
 * Performs two profile writes selected by kind. Kind 0 deletes a Profile and, when a row was
 * removed, schedules deletion of that profile's file directory on the io scheduler. Any other kind
 * inserts a Profile and, when the insert yields a positive row id, stores one default
 * ParameterThreshold per VitalParameter for it. Both run their DAO call inside a transaction on
 * the DAO's database and return the row count or the row id.
 */
package app.repository;

import com.dalvono.merlin.DalvonoMerlinApplication;
import com.dalvono.merlin.db.AppDatabaseSchema;

import java.io.File;
import java.util.concurrent.Callable;

import app.binding.adapters.FileStore;

import app.data.DatabaseProvider;

import app.data.dao.ProfileDaoImpl;
import app.data.dao.ParameterThresholdDao;

import app.model.Profile;
import app.model.ParameterThreshold;

import app.model.card.VitalParameter;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class ProfileWriteCallable implements Callable {
    public final int kind;
    public final Profile profile;

    public ProfileWriteCallable(Profile profile, int i) {
        this.kind = i;
        this.profile = profile;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                Profile profile = this.profile;
                AppDatabaseSchema appDatabaseSchema = DatabaseProvider.instance;
                if (appDatabaseSchema == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("instance");
                    throw null;
                }
                ProfileDaoImpl profileDao = (ProfileDaoImpl) appDatabaseSchema.profileDao();
                // Room's guard against running this blocking transaction inside a suspending one
                // on the same database.
                profileDao.__db.assertNotSuspendingTransaction();
                profileDao.__db.beginTransaction();
                int deletedRows;
                try {
                    // handle returns the number of rows removed, which is 0 when no row matched
                    // the profile's key.
                    deletedRows = profileDao.__deletionAdapterOfProfile.handle(profile);
                    profileDao.__db.setTransactionSuccessful();
                } finally {
                    profileDao.__db.endTransaction();
                }
                // Files are touched only after a row was actually deleted, so a profile that is
                // absent from the table leaves its directory alone.
                if (deletedRows > 0) {
                    long profileId = profile.profileId;
                    String profileDirectory = FileStore.profileDirectory(profileId);
                    File file = new File(DalvonoMerlinApplication.getInstance().getFilesDir(), profileDirectory);
                    // Kind 3 selects the recursive file-deletion branch of DataAccessCallable.
                    DataAccessCallable deleteFiles = new DataAccessCallable(file, 3);
                    // Deletion runs on the io scheduler and reports on the main thread. This
                    // method does not wait for it, so the directory may still exist when the count
                    // is returned.
                    Single<Object> deletion = Single.fromCallable(deleteFiles).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    // Kind 2 of SessionResultConsumer logs the profile id together with the
                    // Boolean result of the deletion.
                    SessionResultConsumer successFunction = new SessionResultConsumer(profileId, 2);
                    deletion.doOnSuccess(successFunction).subscribe();
                    SessionRepository.LOG.debug("Successfully deleted Profile " + profile.profileId + " with FirstName: " + profile.firstName);
                }
                return deletedRows;
            }
            default: {
                Profile profile = this.profile;
                AppDatabaseSchema appDatabaseSchema = DatabaseProvider.instance;
                if (appDatabaseSchema == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("instance");
                    throw null;
                }
                ProfileDaoImpl profileDao = (ProfileDaoImpl) appDatabaseSchema.profileDao();
                profileDao.__db.assertNotSuspendingTransaction();
                profileDao.__db.beginTransaction();
                long rowId;
                try {
                    rowId = profileDao.__insertionAdapterOfProfile_1.insertAndReturnId(profile);
                    profileDao.__db.setTransactionSuccessful();
                } finally {
                    profileDao.__db.endTransaction();
                }
                SessionRepository.LOG.debug("Successfully inserted Profile " + profile.firstName + " " + profile.lastName + " at row " + profile.profileId);
                // A row id of 0 or less skips the thresholds. For a positive id such as 7, each
                // parameter in VitalParameter.sortedValues gets one reading built by toReading(7)
                // and inserted by its own DAO call, outside the profile insert's transaction.
                if (rowId > 0L) {
                    for (VitalParameter vitalParameter : VitalParameter.sortedValues) {
                        AppDatabaseSchema database = DatabaseProvider.instance;
                        if (database == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("instance");
                            throw null;
                        }
                        ParameterThresholdDao thresholdDao = database.parameterThresholdDao();
                        ParameterThreshold[] thresholds = {vitalParameter.toReading(rowId)};
                        thresholdDao.insertAll(thresholds);
                        SessionRepository.LOG.debug("Inserted default threshold settings for " + vitalParameter.parameterId);
                    }
                }

                return rowId;
            }
        }
    }
}
