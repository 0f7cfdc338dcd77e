/*
 * Routes one RxJava subscription callback into the app service core. With eventType 0 the value is
 * taken as a Module, which may be null, and stored as the current device under
 * CoreCommunicationService.lock; a null device also sends the core to its background handling.
 * With any other eventType the value must be a Property, and only a session-active-state change
 * triggers the same background handling.
 */
package app.availability;

import com.dalvono.merlin.service.swallow.MerlinAppCommunicationService;
import com.dalvono.swallow.core.models.communication.Property;
import com.dalvono.swallow.core.models.communication.PropertyType;

import app.comm.CoreCommunicationService;
import app.log.TaggedLogger;
import app.model.Module;
import app.repository.SessionManager;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Subscription callback; eventType selects whether it handles module updates (0)
 * or property changes (any other value).
 */
public final class ListenerAdapter implements Consumer {
    /**
     * Fixed at construction; accept casts its argument according to this value, so a value of the
     * wrong type fails with a ClassCastException.
     */
    public final int eventType;
    public final MerlinAppCommunicationService.AppServiceCore owner;

    public ListenerAdapter(MerlinAppCommunicationService.AppServiceCore owner, int eventType) {
        this.eventType = eventType;
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        switch (eventType) {
            case 0:
                MerlinAppCommunicationService.AppServiceCore core = this.owner;
                Module module = (Module)value;
                // Holding the shared lock makes setting the device and the background handling for
                // a null device one step with respect to other code that locks the same object.
                synchronized (CoreCommunicationService.lock) {
                    core.setDevice(module);
                    if (module == null) {
                        core.handleAppBackground();
                    }
                }
                break;
            default:
                CoreCommunicationService.ServiceCore serviceCore = this.owner;
                Property property = (Property)value;
                // A null property would throw here; other property types are ignored.
                if (property.getPropertyType() == PropertyType.SESSION_ACTIVE_STATE_CHANGED) {
                    TaggedLogger logger = Logs.logger;
                    // Logs SessionManager.isSessionActive, the current static flag, not a value taken from
                    // the property.
                    logger.log("ActiveSession State changed to " + SessionManager.isSessionActive);
                    serviceCore.handleAppBackground();
                }
        }
    }
}
