/*
 * Implements two functions, selected by kind. Kind 0 reads the first column of the next cursor row
 * as a long and wraps it with the stored id in h6.f_2. Every other kind builds a parameterized
 * sessions query for the stored profile id. That query keeps only the two offline-incomplete
 * report types and start times above 0, and the function returns an fh.a_2 built over it.
 */
package app.merlin.data;

import android.database.Cursor;

import com.dalvono.merlin.db.AppDatabaseSchema;

import java.util.Objects;

import app.data.dao.SessionDao;
import app.data.dao.SessionDaoImpl;
import app.data.dao.SessionsQueryCallable;

import app.model.card.ReportType;

/**
 * Kind 0 reads a metrics row from a cursor; any other kind queries incomplete offline sessions of a profile.
 */
public final class SessionQuery
		implements r_2.b_2, wg.c_2 {

	public final int kind;

	public final long profileId;

	public SessionQuery(long j, int i) {
		this.kind = i;
		this.profileId = j;
	}

	@Override
	public final Object b(Object obj) {
		int i = this.kind;
		if (i != 0) {
			long profileId = this.profileId;
			Long l = (Long) obj;
			app.repository.SessionRepository sessionRepository = app.repository.SessionRepository.INSTANCE;
			j0.g_2.k(l, "it");
			app.repository.ModuleRepository moduleRepository = app.repository.ModuleRepository.INSTANCE;
			AppDatabaseSchema appDatabaseSchema = app.data.DatabaseProvider.instance;
			if (appDatabaseSchema == null) {
				j0.g_2.t("instance");
				throw null;
			}
			SessionDao sessionDao = appDatabaseSchema.sessionDao();
			ReportType[] types = {ReportType.OFFLINE_INCOMPLETE, ReportType.OFFLINE_CLIPPED_INCOMPLETE};
			SessionDaoImpl daoImpl = (SessionDaoImpl) sessionDao;
			Objects.requireNonNull(daoImpl);
			StringBuilder builder = new StringBuilder();
			builder.append("\n");
			builder.append("        SELECT ");
			builder.append("*");
			builder.append(" FROM sessions ");
			builder.append("\n");
			builder.append("                   WHERE profile_id = ");
			builder.append("?");
			builder.append(" AND");
			builder.append("\n");
			builder.append("                   type IN (");
			// The count 2 here matches the two report types bound at indexes 2 and 3.
			a4.c_2.d(builder, 2);
			builder.append(") AND");
			builder.append("\n");
			builder.append("                   start_time > ");
			builder.append("?");
			// Takes four arguments: the profile id at 1, the two converted report types at 2 and
			// 3, and the start time at 4.
			y3.j_2 query = y3.j_2.b(builder.toString(), 2 + 2);
			query.e(1, profileId);
			int index = 2;
			for (int typeIndex = 0; typeIndex < 2; typeIndex++) {
				// Each ReportType is converted to its stored form before binding, in the order of
				// the types array.
				query.e(index, converters.Converters.fromReportType(types[typeIndex]));
				index++;
			}
			// Binds 0 to the last placeholder, so only sessions with a start_time above 0 match.
			query.e(2 + 2, 0L);
			SessionsQueryCallable callable = new SessionsQueryCallable(daoImpl, query);
			Object lock = y3.l_2.a;
			y3.n_2 source = new y3.n_2(callable);
			return new fh.a_2<>(source);
		}
		long profileId = this.profileId;
		Cursor cursor = (Cursor) obj;
		// Assumes at least one row; the first column of that row becomes the value paired with the
		// id.
		cursor.moveToNext();
		long value = cursor.getLong(0);
		return new h6.f_2(value, profileId);
	}
}
