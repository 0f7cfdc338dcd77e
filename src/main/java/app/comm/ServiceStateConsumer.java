/*
 * Receives RxJava values for a ServiceCore and dispatches on kind. Kind 0 treats each value as the
 * app foreground flag. It stores the flag under the shared service lock and launches
 * ForegroundStateCoroutine. Every other kind treats each value as a ServiceMode and stops or
 * restarts communication.
 */
package app.comm;

import com.dalvono.swallow.core.models.communication.ServiceMode;

public final class ServiceStateConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
    /**
     * Fixed at construction; 0 means foreground flag, any other value means service mode.
     */
    public final int kind;
    public final CoreCommunicationService.ServiceCore owner;

    public ServiceStateConsumer(CoreCommunicationService.ServiceCore owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                CoreCommunicationService.ServiceCore this$0 = this.owner;
                // A non-Boolean value fails the cast, and a null one fails on unboxing.
                Boolean bool = (Boolean) obj;
                boolean inForeground = bool.booleanValue();

                // The lock covers both the flag write and the launch call on the owner's scope.
                synchronized (CoreCommunicationService.lock) {
                    this$0.appInForeground = inForeground;
                    kotlinx.coroutines.BuildersKt.launch(this$0, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ForegroundStateCoroutine(this$0, null));
                }
                return;
            default:
                CoreCommunicationService.ServiceCore this$1 = this.owner;
                ServiceMode serviceMode = (ServiceMode) obj;
                CoreCommunicationService.log.debug("Service mode is now " + serviceMode);
                // Stays -1 for a null mode, which falls to the stop-only branch.
                int n = -1;
                if (serviceMode != null) {
                    n = CoreCommunicationService.ServiceCore.ServiceModeSwitchMap.$SwitchMap$com$dalvono$swallow$core$models$communication$ServiceMode[serviceMode.ordinal()];
                }
                // Switch-map results 1 and 2 both restart (stop, then start); any other result,
                // including -1, only stops communication.
                if (n != 1) {
                    if (n != 2) {
                        this$1.stopCommunication();
                    } else {
                        this$1.stopCommunication();
                        this$1.startCommunication();
                    }
                } else {
                    this$1.stopCommunication();
                    this$1.startCommunication();
                }
        }

    }
}
