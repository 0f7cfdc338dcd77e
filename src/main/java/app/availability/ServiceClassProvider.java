/*
 * Lazy initializer for MerlinConfig's service class; invoke returns the
 * MerlinAppCommunicationService Class object itself, not an instance, so nothing is constructed
 * when the value is resolved.
 */
package app.availability;

import com.dalvono.merlin.service.swallow.MerlinAppCommunicationService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ServiceClassProvider extends Lambda implements Function0 {
    public static final ServiceClassProvider instance = new ServiceClassProvider();
    public ServiceClassProvider() {
        super(0);
    }
    @Override
    public Object invoke() {
        return MerlinAppCommunicationService.class;
    }
}
