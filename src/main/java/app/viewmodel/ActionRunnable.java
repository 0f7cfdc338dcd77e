/*
 * Runs one of eight deferred tasks as an RxJava Action and implements both the RxJava 2 and RxJava
 * 3 Action interfaces. The constructor fixes which task runs and the object it acts on, and run()
 * casts target to the type that task expects. Kinds 0 to 6 each have their own branch: a
 * profile-saved signal, database writes of a threshold or a profile, the splash-to-main handover,
 * fragment teardown, a hub timeout callback and a streaming restart. Every other kind only logs.
 */
package app.viewmodel;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import app.data.DatabaseProvider;
import app.data.dao.ParameterThresholdDao;
import app.data.dao.ParameterThresholdDaoImpl;
import app.data.dao.ProfileDaoImpl;
import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.model.ParameterThreshold;
import app.model.Profile;
import app.navigation.ScreenshotGeneratorFragment;
import app.navigation.ViewDebug;
import app.repository.SessionRepository;
import app.comm.CoreCommunicationService;
import app.talon.TalonDriver;
import com.dalvono.merlin.db.AppDatabaseSchema;
import com.dalvono.merlin.ui.activity.MainActivity;
import com.dalvono.merlin.ui.activity.SplashActivity;
import com.dalvono.swallow.core.models.viewmodel.HubFindingFragmentViewModel;

/**
 * Shared action; {@code kind} selects which task runs on {@code target}.
 */
public final class ActionRunnable implements io.reactivex.functions.Action, io.reactivex.rxjava3.functions.Action {
    /**
     * Chosen once at construction. Values 0 to 6 select their own branch, and any other value,
     * negative ones included, falls to the periodic-session log.
     */
    public final int kind;
    /**
     * Cast in run() to the type the kind needs, for example a ProfileViewModel for kind 0. A
     * mismatched pair fails with ClassCastException only when run() is called.
     */
    public final Object target;

    public ActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        if (kind == 0) {
            ProfileViewModel profileViewModel = (ProfileViewModel) this.target;
            // Status 1 (saved) is posted on every run; it closes the profile screen.
            profileViewModel.statusMessage.postValue(1);
            return;
        }
        if (kind == 1) {
            ParameterThreshold parameterThreshold = (ParameterThreshold) this.target;
            SessionRepository sessionRepository = SessionRepository.INSTANCE;
            AppDatabaseSchema appDatabaseSchema = DatabaseProvider.instance;
            // DatabaseProvider.instance must be set before this runs; otherwise an
            // UninitializedPropertyAccessException is thrown and no threshold is stored.
            if (appDatabaseSchema == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("instance");
                throw null;
            }
            ParameterThresholdDao thresholdDao = appDatabaseSchema.parameterThresholdDao();
            ParameterThreshold[] thresholds = {parameterThreshold};
            ((ParameterThresholdDaoImpl) thresholdDao).insertAll(thresholds);
            return;
        }
        if (kind == 2) {
            Profile profile = (Profile) this.target;
            SessionRepository sessionRepository2 = SessionRepository.INSTANCE;
            AppDatabaseSchema appDatabaseSchema2 = DatabaseProvider.instance;
            if (appDatabaseSchema2 != null) {
                ProfileDaoImpl profileDao = (ProfileDaoImpl) appDatabaseSchema2.profileDao();
                // endTransaction in the finally block commits only if setTransactionSuccessful was
                // reached, so an exception from the update adapter leaves the row unchanged and
                // propagates to the caller.
                profileDao.__db.assertNotSuspendingTransaction();
                profileDao.__db.beginTransaction();
                try {
                    profileDao.__updateAdapterOfProfile.handle(profile);
                    profileDao.__db.setTransactionSuccessful();
                } finally {
                    profileDao.__db.endTransaction();
                }
                return;
            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("instance");
                throw null;
            }
        }
        if (kind == 3) {
            SplashActivity splashActivity = (SplashActivity) this.target;
            int splashState = SplashActivity.INITIAL_STATE;
            // MainActivity is started before the splash activity finishes itself.
            splashActivity.startActivity(new Intent(splashActivity, MainActivity.class));
            splashActivity.finish();
            return;
        }
        if (kind == 4) {
            ScreenshotGeneratorFragment screenshotGeneratorFragment = (ScreenshotGeneratorFragment) this.target;
            io.reactivex.disposables.Disposable disposable = screenshotGeneratorFragment.disposable;
            // Disposing and then clearing the field means a second run skips this step instead of
            // disposing again.
            if (disposable != null) {
                disposable.dispose();
                screenshotGeneratorFragment.disposable = null;
            }
            androidx.fragment.app.FragmentManager parentFragmentManager = screenshotGeneratorFragment.getParentFragmentManager();
            Fragment fragmentByTag = parentFragmentManager.findFragmentByTag("scgen_frag");
            // Only a fragment registered under this tag is removed; when none is found, the run
            // ends with no change.
            if (fragmentByTag != null) {
                parentFragmentManager.beginTransaction().remove(fragmentByTag).commit();
                return;
            }
            return;
        }
        if (kind == 6) {
            HubFindingFragmentViewModel.onDeviceInfoTimeoutDisposed((HubFindingFragmentViewModel) this.target);
            return;
        }
        // Kinds 0 to 4 and 6 have returned by now, so this branch covers every kind other than 5
        // and only logs the session.
        if (kind != 5) {
            CoreCommunicationService.ServiceSessionCore periodicTask = (CoreCommunicationService.ServiceSessionCore) this.target;
            CoreCommunicationService.log.debug("Canceling periodic Sensor Advertising Session = " + periodicTask.getSession().session);
            return;
        }
        TalonDriver talonDriver = (TalonDriver) this.target;
        // A restart happens only while a keep-alive subscription exists, and stop runs before
        // start.
        if (talonDriver.keepAliveSubscription != null) {
            TaggedLogger talonLog = TalonDriver.LOG;
            talonLog.delegate.debug(LogFormatter.format("Restarting streaming", new Object[0]));
            talonDriver.stopStreaming();
            talonDriver.startStreaming();
        }
    }
}
