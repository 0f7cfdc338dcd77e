/*
 * Holds a module id for two callbacks. One loads the module row with that id from the app database
 * and forwards the query's outcome to an emitter; id 0 skips the database. The other reads the
 * last metrics upload time from a SQLite database and hands the cursor to r_2.k with a kind-0
 * SessionQuery built on the same id.
 */
package app.merlin.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvono.merlin.db.AppDatabaseSchema;

import java.util.Objects;

/**
 * Loads a module row by id into an emitter, or reads the metrics upload state.
 */
public final class ModuleLoader implements r_2.b_2, tg.l_2 {

	public final long moduleId;

	public ModuleLoader(long j) {
		this.moduleId = j;
	}

	@Override
	public void a(tg.j_2 emitter) {
		long id = this.moduleId;
		app.repository.ModuleRepository repository = app.repository.ModuleRepository.INSTANCE;
		// Id 0 never queries the database and only calls a() on the emitter.
		if (id == 0) {
			((dh.c_2.a_2) emitter).a();
		} else {
			AppDatabaseSchema appDatabaseSchema = app.data.DatabaseProvider.instance;
			if (appDatabaseSchema == null) {
				j0.g_2.t("instance");
				throw null;
			}
			app.data.dao.ModuleDaoImpl dao = (app.data.dao.ModuleDaoImpl) appDatabaseSchema.moduleDao();
			Objects.requireNonNull(dao);
			y3.j_2 query = y3.j_2.b("SELECT * FROM modules WHERE id=? LIMIT 1", 1);
			// Binds the id to the single placeholder, at index 1.
			query.e(1, id);
			app.data.dao.ModuleByIdCallable callable = new app.data.dao.ModuleByIdCallable(dao, query);
			// Success, error and completion are each forwarded to the same emitter.
			new dh.g_2<>(callable)
					.b(new app.repository.EmitterSuccessForwarder(emitter, 1))
					.d(new app.repository.EmitterErrorForwarder(emitter, 1))
					.c(new app.repository.EmitterCompleteForwarder(emitter, 1))
					.g();
		}
	}

	@Override
	public Object b(Object obj) {
		long id = this.moduleId;
		SQLiteDatabase db = (SQLiteDatabase) obj;
		// The query takes no arguments and reads a single column.
		Cursor cursor = db.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]);
		return (h6.f_2) r_2.k(cursor, new app.merlin.data.SessionQuery(id, 0));
	}
}
