package app.merlin.data;

import com.dalvono.merlin.DalvonoMerlinApplication;

import java.util.Iterator;

import app.availability.DeviceSessionStore;
import app.availability.ModuleIdentifierFixer;
import app.collection.update.DataStore;
import app.comm.model.BaseCommunicationModel;
import app.dialog.ModuleDeleteDialog;
import app.model.Module;
import app.monitor.BackgroundTask;
import app.repository.SessionManager;
import io.reactivex.Single;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import org.koin.core.context.GlobalContext;

/**
 * Kind 1 deletes a module and its session. (Kind 0, a Firebase DataTransport internal that stored
 * the next request time of a transport context, is not carried: the real library has its own.)
 */
public final class TransportContextUpdater
		implements io.reactivex.functions.Function<Object, io.reactivex.MaybeSource<Object>> {

	public final int kind;

	public final long moduleId;

	public final Object target;

	public TransportContextUpdater(ModuleDeleteDialog fragment, long moduleId) {
		this.kind = 1;
		this.target = fragment;
		this.moduleId = moduleId;
	}

	@Override
	public final io.reactivex.MaybeSource<Object> apply(Object obj) {
		switch (this.kind) {
			default:
				// Kind 1 uses the first model that matches the module. If none matches, the
				// failure is only logged; the module deletion is built either way.
				ModuleDeleteDialog fragment = (ModuleDeleteDialog) this.target;
				long id = this.moduleId;
				Module module = (Module) obj;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				Intrinsics.checkNotNullParameter(module, "module");
				Iterator<BaseCommunicationModel> it = ModuleIdentifierFixer.instance.getAllModels().iterator();
				BaseCommunicationModel model = null;
				while (true) {
					if (!it.hasNext()) {
						break;
					}
					BaseCommunicationModel next = it.next();
					// (the lost matcher read as ModelStore matches: same serial number)
					if (Intrinsics.areEqual(next.serialNumber, module.serialNumber)) {
						model = next;
						break;
					}
				}
				if (model != null) {
					ModuleIdentifierFixer.instance.removeSession(model.session);
					((DataStore) GlobalContext.INSTANCE.get().get(Reflection.getOrCreateKotlinClass(DataStore.class), null, null)).removeSession(model.session.getSessionId());
					DeviceSessionStore deviceSessionManager = DalvonoMerlinApplication.getDeviceSessionManager();
					String sessionId = model.session.getSessionId();
					Intrinsics.checkNotNullParameter(sessionId, "sessionId");
					deviceSessionManager.skippedSessionIds.add(sessionId);
					synchronized (deviceSessionManager.sessionsById) {
						deviceSessionManager.sessionsById.remove(sessionId);
					}
					DalvonoMerlinApplication.getDeviceSessionManager().saveActiveSessions(null);
					SessionManager.instance.clearEvents();
				} else {
					fragment.logger.error("Communication model not found for " + id + " while deleting.");
				}
				// The module deletion (ModuleDeletion in the first commit: BackgroundTask kind 1, which
				// also moves the selection) yields Unit for ModuleDeletedConsumer.
				return Single.fromCallable(new BackgroundTask(module, 1)).toMaybe();
		}
	}
}
