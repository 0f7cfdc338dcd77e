package app.merlin.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import b0.ModuleMatching;

import com.dalvono.merlin.DalvonoMerlinApplication;

import java.util.Iterator;

/**
 * Kind 0 stores the next request time of a transport context; kind 1 deletes a module and its session.
 */
public final class TransportContextUpdater
		implements r_2.b_2, wg.c_2 {

	public final int kind;

	public final long timestampMs;

	public final Object target;

	/**
	 * This constructor selects kind 0. The other selects kind 1 and stores a module id in
	 * timestampMs.
	 */
	public TransportContextUpdater(long j, d6.r_2 context) {
		this.kind = 0;
		this.timestampMs = j;
		this.target = context;
	}

	public TransportContextUpdater(app.dialog.ModulesFragment fragment, long j) {
		this.kind = 1;
		this.target = fragment;
		this.timestampMs = j;
	}

	@Override
	public final Object b(Object obj) {
		switch (this.kind) {
			case 0:
				long timestamp = this.timestampMs;
				d6.r_2 context = (d6.r_2) this.target;
				SQLiteDatabase db = (SQLiteDatabase) obj;
				ContentValues values = new ContentValues();
				values.put("next_request_ms", Long.valueOf(timestamp));
				// Upsert: the update runs first, and the insert runs only when no row matched. The
				// insert adds the key columns, using the same n6.a_2.a priority conversion as the
				// where clause, so the two must stay in step.
				if (db.update("transport_contexts", values, "backend_name = ? and priority = ?", new String[]{context.b(), String.valueOf(n6.a_2.a(context.d()))}) < 1) {
					values.put("backend_name", context.b());
					values.put("priority", Integer.valueOf(n6.a_2.a(context.d())));
					db.insert("transport_contexts", null, values);
				}
				return null;
			default:
				// Kind 1 uses the first model that matches the module. If none matches, the
				// failure is only logged; the module deletion is built either way.
				app.dialog.ModulesFragment fragment = (app.dialog.ModulesFragment) this.target;
				long id = this.timestampMs;
				app.model.ModuleInfo module = (app.model.ModuleInfo) obj;
				int i = app.dialog.ModulesFragment.requestCode;
				j0.g_2.k(fragment, "this$0");
				j0.g_2.k(module, "module");
				Iterator<app.comm.model.CommunicationModel> it = app.availability.CommunicationModels.INSTANCE.getAllModels().iterator();
				app.comm.model.CommunicationModel model = null;
				while (true) {
					if (!it.hasNext()) {
						break;
					}
					app.comm.model.CommunicationModel next = it.next();
					if (ModuleMatching.matches(module, next)) {
						model = next;
						break;
					}
				}
				if (model != null) {
					app.availability.CommunicationModels.INSTANCE.removeSession(model.session);
					app.availability.SessionStore.INSTANCE.remove(model.session.getSessionId());
					device.session.DeviceSessionManager deviceSessionManager = DalvonoMerlinApplication.getDeviceSessionManager();
					String sessionId = model.session.getSessionId();
					j0.g_2.k(sessionId, "sessionId");
					deviceSessionManager.skippedSessionIds.add(sessionId);
					deviceSessionManager.sessionsById.remove(sessionId);
					DalvonoMerlinApplication.getDeviceSessionManager().refresh(null);
					app.repository.EventRepository.INSTANCE.clearEvents();
				} else {
					fragment.logger.e("Communication model not found for " + id + " while deleting.");
				}
				app.repository.ModuleRepository repository = app.repository.ModuleRepository.INSTANCE;
				app.monitor.ModuleDeletion deletion = new app.monitor.ModuleDeletion(module, 1);
				fh.i_2 maybe = new fh.i_2<>(deletion);
				// Returns a() when the maybe is a zg.b_2, otherwise wraps it in dh.i_2.
				return ((Object) maybe instanceof zg.b_2 ? ((zg.b_2) (Object) maybe).a() : new dh.i_2<>(maybe));
		}
	}
}
