/*
 * Bundles several unrelated callbacks into one class that serves as both an RxJava 2 and an RxJava
 * 3 Action. kind picks which body run executes, and target is cast to the type that body expects.
 * Kind 0 releases TagAdapter's subscription, kinds 1 and 2 log debug messages, and any other kind
 * notifies a SensorStatusFragment.
 */
package app.sessionlist;

import app.log.LogFormatter;
import app.log.TaggedLogger;
import app.model.Profile;
import app.repository.SessionRepository;
import app.viewmodel.LiveDataViewModel;

import com.dalvono.swallow.core.ui.fragment.onboarding.SensorStatusFragment;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.disposables.Disposable;


public final class ActionRunnable implements io.reactivex.functions.Action, io.reactivex.rxjava3.functions.Action {

    public final int kind;
    public final Object target;

    public ActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // If the target does not match the kind, the cast throws ClassCastException.
        switch (this.kind) {
            case 0: {
                TagAdapter adapter = (TagAdapter) this.target;
                Intrinsics.checkNotNullParameter(adapter, "this$0");

                Disposable disposable = adapter.subscription;
                if (disposable != null) {
                    disposable.dispose();
                    // Clearing the field after dispose makes a second run do nothing.
                    adapter.subscription = null;
                }
                break;
            }
            case 1: {
                LiveDataViewModel viewModel = (LiveDataViewModel) this.target;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");

                // Logs through the view model's logger, and the message takes no format arguments.
                TaggedLogger taggedLogger = (TaggedLogger) viewModel.log.getValue();
                Object[] args = new Object[0];
                taggedLogger.logger.debug(LogFormatter.format("Disposed ActiveSession subscription", args));
                break;
            }
            case 2: {
                Profile profile = (Profile) this.target;
                SessionRepository repository = SessionRepository.INSTANCE;

                Intrinsics.checkNotNullParameter(profile, "$profile");
                TaggedLogger taggedLogger = SessionRepository.logger;
                // The profile id is the single argument for the %d placeholder.
                Object[] args = {profile.profileId};
                taggedLogger.logger.debug(LogFormatter.format("UpdateProfile completed, ProfileId = %d", args));
                break;
            }
            default: {
                SensorStatusFragment fragment = (SensorStatusFragment) this.target;
                // Any kind above 2 lands here, so the target must be a SensorStatusFragment.
                fragment.onSearchTimerDisposed();
                break;
            }
        }
    }
}
