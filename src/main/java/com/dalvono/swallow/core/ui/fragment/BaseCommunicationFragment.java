/*
 * Lets a fragment act as a communication service component while it is attached to a host.
 * onAttach passes the fragment and its context to ServiceDelegates.attachServiceContext, and
 * onDetach sets the stored binder back to null. Every communication, streaming, location and
 * request method forwards to the matching static ServiceDelegates helper with the fragment itself
 * as the component. The helpers can therefore read or replace the binder through getServiceContext
 * and setServiceContext.
 */
package com.dalvono.swallow.core.ui.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;

import app.comm.CoreCommunicationService;
import app.comm.ServiceComponent;

import app.log.TaggedLogger;

import request.Request;

// A fragment that binds itself as a service component while attached and forwards
// communication calls and requests to it.
public class BaseCommunicationFragment extends Fragment implements ServiceComponent
{

    /**
     * Null until something calls setServiceContext, and null again after onDetach.
     */
    private CoreCommunicationService.CommunicationBinder serviceContext;

    /**
     * The layout id goes to Fragment, which inflates that layout as this fragment's view.
     */
    public BaseCommunicationFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public TaggedLogger getSERVICE_COMPONENT_LOG() {
        // Builds a new logger on every call, tagged with the runtime subclass's simple name.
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

    /**
     * The Fragment framework needs a no-argument constructor to re-create the fragment; a fragment
     * made this way gets no layout from this constructor.
     */
    public BaseCommunicationFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Binding runs after the superclass attach, once the fragment has its host context.
        bindServiceComponent(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Only the reference is cleared; calls after detach reach the delegates while
        // getServiceContext returns null.
        unbindServiceComponent();
    }

    public void bindServiceComponent(Context context) {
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
     * The session overloads go to the WithSession helpers rather than the no-argument ones.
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
        // Session, topic and request are forwarded as given.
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
