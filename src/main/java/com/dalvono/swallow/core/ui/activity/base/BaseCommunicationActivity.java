/*
 * Base activity that starts and binds a communication service while resumed, and unbinds from it
 * when stopped. onResume calls bindServiceComponent, which starts the service, then binds with a
 * connection object the subclass stores. onStop calls unbindServiceComponent, which releases that
 * binding and clears both the binder and the recorded context. Every communication, streaming and
 * location call is forwarded to ServiceComponent.ServiceDelegates with this activity as the
 * connector.
 */
package com.dalvono.swallow.core.ui.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.comm.CoreCommunicationService;
import app.comm.CoreServiceConnection;
import app.comm.ServiceComponent;
import app.comm.ServiceConnector;
import app.log.LogFormatter;
import app.log.TaggedLogger;

import com.dalvono.swallow.core.models.communication.CommunicationSession;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import request.Request;

public abstract class BaseCommunicationActivity<S extends CoreCommunicationService>
extends AppCompatActivity implements ServiceConnector<S> {
  /**
   * Caches views found by _$_findCachedViewById, keyed by view id. _$_clearFindViewByIdCache
   * empties it.
   */
  public Map<Integer, View> _$_findViewCache = new LinkedHashMap();

  /**
   * Records the context that bindService succeeded on, so unbinding uses the same context. It is
   * held weakly, so it does not keep that context from being garbage-collected.
   */
  private WeakReference<Context> contextRef;
  /**
   * isServiceBound treats a non-null binder as bound, and unbindServiceComponent resets it to
   * null.
   */
  private CoreCommunicationService.CommunicationBinder serviceContext;

  public BaseCommunicationActivity() {
  }

  public void bindServiceComponent(Context context) {
    if (isServiceBound()) {
      CoreCommunicationService.CommunicationBinder serviceContext = getServiceContext();
      // The bind is skipped only if the binder is a ConnectionServiceBinder and the service
      // reports at least one active count. A non-null binder of any other type, or a count of 0,
      // falls through to bind again.
      boolean running = ((serviceContext instanceof CoreCommunicationService.ConnectionServiceBinder) ? (CoreCommunicationService.ConnectionServiceBinder) serviceContext : null) != null && CoreCommunicationService.getActiveCount() > 0;
      if (running) {
        getSERVICE_COMPONENT_LOG().logger.debug(LogFormatter.format("Service is already bound and running. Skipping Attempt to Bind Service.", new Object[0]));
        return;
      }
    }

    getSERVICE_COMPONENT_LOG().logger.debug(LogFormatter.format("Service not bound. Attempting to Bind Service.", new Object[0]));
    Intent serviceIntent = new Intent(context, this.getServiceClass());
    // The service is started before binding. The bind passes flags 0, without BIND_AUTO_CREATE, so
    // the bind alone does not create the service.
    onServiceStart(context, serviceIntent);

    ServiceConnection serviceConnection = getServiceConnection();
    // The connection is created once and stored through the subclass. Later binds and the unbind
    // then use this same object, which unbindService requires.
    if (serviceConnection == null) {
      serviceConnection = new CoreServiceConnection((ServiceConnector<CoreCommunicationService>) (ServiceConnector) this);
      setServiceConnection(serviceConnection);
    }

    boolean result = context.bindService(serviceIntent, serviceConnection, 0);
    if (result) {
      // The context is recorded only when bindService returns true. A failed bind leaves the
      // previous contextRef in place.
      this.setContextRef(new WeakReference<>(context));
      getSERVICE_COMPONENT_LOG().logger.debug(LogFormatter.format("Bind service called without failure", new Object[0]));
    } else {
      getSERVICE_COMPONENT_LOG().logger.error(LogFormatter.format("Error attempting to bind service", new Object[0]));
    }
  }

  @Override
  public void dispatchRequest(CommunicationSession session, String tag, Request request) {
    ServiceComponent.ServiceDelegates.dispatchRequest(this, session, tag, request);
  }

  @Override
  public abstract Class<S> getServiceClass();

  @Override
  public TaggedLogger getSERVICE_COMPONENT_LOG() {
    // A new logger is created on every call rather than being kept in a field.
    return ServiceComponent.ServiceDelegates.createComponentLogger(this);
  }

  @Override
  public CoreCommunicationService.CommunicationBinder getServiceContext() {
    return this.serviceContext;
  }

  @Override
  public abstract ServiceConnection getServiceConnection();

  @Override
  public WeakReference<Context> getContextRef() {
    return this.contextRef;
  }

  @Override
  public boolean isServiceBound() {
    return getServiceContext() != null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // This bind pairs with the unbind in onStop, so a binding is re-established each time the
    // activity returns to the foreground.
    this.bindServiceComponent(this);
  }

  @Override
  public void onServiceConnected() {

  }

  @Override
  public void onServiceDisconnected() {

  }

  @Override
  public void onServiceStart(Context context, Intent intent) {
    // From Android O onward, a service started this way must call startForeground soon after
    // starting, or the system stops it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      context.startForegroundService(intent);
    } else {
      context.startService(intent);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    this.unbindServiceComponent();
  }

  @Override
  public void setContextRef(WeakReference<Context> contextRef) {
    this.contextRef = contextRef;
  }

  @Override
  public abstract void setServiceConnection(ServiceConnection serviceConnection);

  @Override
  public void setServiceContext(CoreCommunicationService.CommunicationBinder serviceContext) {
    this.serviceContext = serviceContext;
  }

  @Override
  public void startCommunication(CommunicationSession session) {
    ServiceComponent.ServiceDelegates.startCommunicationWithSession(this, session);
  }

  @Override
  public void startCommunication() {
    ServiceComponent.ServiceDelegates.startCommunication(this);
  }

  @Override
  public void startLocationUpdates() {
    ServiceComponent.ServiceDelegates.startLocationUpdates(this);
  }

  @Override
  public void startStreaming() {
    ServiceComponent.ServiceDelegates.startStreaming(this);
  }

  @Override
  public void stopCommunication(CommunicationSession session) {
    ServiceComponent.ServiceDelegates.stopCommunicationWithSession(this, session);
  }

  @Override
  public void stopCommunication() {
    ServiceComponent.ServiceDelegates.stopCommunication(this);
  }

  @Override
  public void stopLocationUpdates() {
    ServiceComponent.ServiceDelegates.stopLocationUpdates(this);
  }

  @Override
  public void stopServiceImmediately() {
    ServiceComponent.ServiceDelegates.stopServiceImmediately(this);
  }

  @Override
  public void stopStreaming() {
    ServiceComponent.ServiceDelegates.stopStreaming(this);
  }

  @Override
  public void unbindServiceComponent() {
    // Cleanup is skipped only when both the binder and the context are null. Either one being set
    // is enough to unbind and reset.
    if (!this.isServiceBound() && getContextRef() == null) {
      getSERVICE_COMPONENT_LOG().logger.debug(LogFormatter.format("Service is not bound, skipping unbindService", new Object[0]));
    } else {
      try {
        getSERVICE_COMPONENT_LOG().logger.debug(LogFormatter.format("Unbinding service", new Object[0]));
        WeakReference<Context> contextRef = getContextRef();
        Context context;
        if (contextRef != null && (context = contextRef.get()) != null) {
          ServiceConnection serviceConnection = getServiceConnection();
          if (serviceConnection != null) {
            context.unbindService(serviceConnection);
          }
        }
      } catch (Exception exception) {
        // unbindService throws, for example, when the connection is not registered. That error is
        // logged, and the state below is still cleared.
        getSERVICE_COMPONENT_LOG().logger.error(null, exception);
      }

      // Clearing both fields makes the next bindServiceComponent call treat the service as unbound
      // and bind afresh.
      this.setContextRef(null);
      setServiceContext(null);
    }
  }

  public void _$_clearFindViewByIdCache() {
    this._$_findViewCache.clear();
  }

  public View _$_findCachedViewById(int id) {
    Map<Integer, View> map = this._$_findViewCache;
    View view = map.get(id);
    // Only found views are cached. A missing id returns null without being stored, so later
    // lookups for it call findViewById again.
    if (view == null) {
      view = this.findViewById(id);
      if (view == null) {
        return null;
      }

      map.put(id, view);
    }

    return view;
  }
}
