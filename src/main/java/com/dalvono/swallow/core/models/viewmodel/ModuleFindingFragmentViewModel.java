/*
 * Records a module in the communication model of the configuration session and reports the outcome
 * through ModuleRegistrationState. registerModule first posts Idle and then saveModule posts
 * Success, but only when a model exists for that session. Observers read the result through
 * getRegistrationState, which drops repeated equal states.
 */
package com.dalvono.swallow.core.models.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import app.comm.model.BaseCommunicationModel;
import app.comm.model.CommunicationSessionManager;
import app.log.TaggedLogger;

import com.dalvono.swallow.core.common.util.LogUtilKt;
import com.dalvono.swallow.core.models.communication.CommunicationSession;
import com.dalvono.swallow.core.models.communication.CommunicationState;
import com.dalvono.swallow.core.models.communication.Module;
import com.dalvono.swallow.core.models.communication.ModuleID;
import com.dalvono.swallow.core.models.communication.SessionContext;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ModuleFindingFragmentViewModel extends ViewModel implements SessionContext {

	public static final Companion Companion = new Companion(null);

	private final MutableLiveData<ModuleRegistrationState> moduleRegistrationState;
	private final ModuleID moduleID;
	private final app.comm.model.CommunicationSessionManager communicationSessionModel;

	private static final TaggedLogger LOG = LogUtilKt.taggedLog("ModuleFindingFragmentViewModel");

	public ModuleFindingFragmentViewModel(ModuleID moduleID, CommunicationSessionManager communicationSessionModel) {
        super();
        this.moduleID = moduleID;
        this.communicationSessionModel = communicationSessionModel;
        // Starts at Idle, so an observer sees Idle before any registration.
        this.moduleRegistrationState = new MutableLiveData<>(ModuleRegistrationState.Idle.INSTANCE);
	 }

	private final void saveModule(Module module) {
		BaseCommunicationModel communicationModel = communicationSessionModel.findModel(getSession().getSessionId());
		// Without a model for the session nothing is stored and no Success is posted, so the state
		// stays Idle.
		if (communicationModel == null) {
			return;
		}
		communicationModel.updateState(new CommunicationState.ModuleState(module));
		moduleRegistrationState.postValue(ModuleRegistrationState.Success.INSTANCE);
	}

	public final LiveData<ModuleRegistrationState> getRegistrationState() {
		// Returns a new LiveData on each call. Since the states are singletons, posting Idle twice
		// in a row notifies observers only once.
		return Transformations.distinctUntilChanged(moduleRegistrationState);
	}

	@Override
	public CommunicationSession getSession() {
		return CommunicationSession.Companion.getConfiguration();
	}

	public final void registerModule(Module module) {
		// Both posts can come before the main thread dispatches; LiveData then delivers only the
		// last value, so observers may see just Success.
		moduleRegistrationState.postValue(ModuleRegistrationState.Idle.INSTANCE);

		saveModule(module);
	}

	public static final class Companion {
		private Companion() { }

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}

}
