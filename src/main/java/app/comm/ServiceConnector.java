/*
 * Contract for components that bind to a service of type S and react to its connect and disconnect
 * events. The host Context is held through a WeakReference, so the component does not keep it from
 * being collected. Because it extends ServiceComponent, commands are forwarded only after a binder
 * is set.
 */
package app.comm;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.lang.ref.WeakReference;

/**
 * Service component that binds to the communication service and receives
 * its connection lifecycle events.
 */

public interface ServiceConnector<S extends CoreCommunicationService> extends ServiceComponent {
    WeakReference<Context> getContextRef();

    Class<S> getServiceClass();

    ServiceConnection getServiceConnection();

    boolean isServiceBound();

    void onServiceConnected();

    void onServiceDisconnected();

    void onServiceStart(Context context, Intent intent);

    void setContextRef(WeakReference<Context> weakReference);

    void setServiceConnection(ServiceConnection serviceConnection);

    void unbindServiceComponent();

}
