/*
 * Lets a dialog act as a communication service component while it is attached to a host. onAttach
 * hands the dialog and its context to ServiceDelegates.attachServiceContext, and onDetach clears
 * the stored binder by setting it to null. Each communication, streaming, location and request
 * method forwards to the matching static ServiceDelegates helper, passing the dialog itself as the
 * component. That is how the helpers can reach getServiceContext and setServiceContext.
 */
package com.dalvono.swallow.core.ui.fragment;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;

import app.comm.CoreCommunicationService;
import app.comm.ServiceComponent;

import app.log.TaggedLogger;

import request.Request;

// A dialog fragment that binds itself as a service component while attached and forwards
// communication calls and requests to it.
public class BaseCommunicationDialogFragment extends DialogFragment implements ServiceComponent {

    /**
     * Starts null and is reset to null by unbindServiceComponent, so it holds a binder only
     * between a set call and detach.
     */
    private CoreCommunicationService.CommunicationBinder serviceContext;

    public BaseCommunicationDialogFragment() {
        super();
    }

    @Override
    public TaggedLogger getSERVICE_COMPONENT_LOG() {
        // Builds a new logger on every call, tagged with the runtime subclass's simple name, so
        // subclasses log under their own name.
        return LogUtilKt.taggedLog(getClass().getSimpleName());
    }

    @Override
    public CoreCommunicationService.CommunicationBinder getServiceContext() {
        return this.serviceContext;
    }

    @Override
    public void setServiceContext(CoreCommunicationService.CommunicationBinder newServiceCore) {
        this.serviceContext = newServiceCore;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Runs after the superclass attach, so the dialog is already attached when the delegate
        // receives the context.
        bindServiceComponent(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Only drops the binder reference; any call made after detach reaches the delegates while
        // getServiceContext returns null.
        unbindServiceComponent();
    }

    public void bindServiceComponent(Context context) {
        // setServiceContext is the hook through which a binder can be stored on this dialog.
        ServiceComponent.ServiceDelegates.attachServiceContext(this, context);
    }

    public void unbindServiceComponent() {
        setServiceContext(null);
    }

    @Override
    public void stopServiceImmediately() {
        ServiceComponent.ServiceDelegates.stopServiceImmediately(this);
    }

    @Override
    public void startCommunication() {
        ServiceComponent.ServiceDelegates.startCommunication(this);
    }

    @Override
    public void stopCommunication() {
        ServiceComponent.ServiceDelegates.stopCommunication(this);
    }

    /**
     * The session overloads map to the WithSession helpers, so the no-argument and session forms
     * stay distinct.
     */
    @Override
    public void startCommunication(CommunicationSession session) {
        ServiceComponent.ServiceDelegates.startCommunicationWithSession(this, session);
    }

    @Override
    public void stopCommunication(CommunicationSession session) {
        ServiceComponent.ServiceDelegates.stopCommunicationWithSession(this, session);
    }

    @Override
    public void dispatchRequest(CommunicationSession session, String topic, Request request) {
        ServiceComponent.ServiceDelegates.dispatchRequest(this, session, topic, request);
    }

    @Override
    public void startStreaming() {
        ServiceComponent.ServiceDelegates.startStreaming(this);
    }

    @Override
    public void stopStreaming() {
        ServiceComponent.ServiceDelegates.stopStreaming(this);
    }

    @Override
    public void startLocationUpdates() {
        ServiceComponent.ServiceDelegates.startLocationUpdates(this);
    }

    @Override
    public void stopLocationUpdates() {
        ServiceComponent.ServiceDelegates.stopLocationUpdates(this);
    }

}
