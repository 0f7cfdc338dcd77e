/*
 * Combines three function interfaces in one class, with the kind field choosing the behaviour and
 * static constants covering kinds 0 to 7. The database function queries transport contexts joined
 * with events, or reads the first row of a cursor as a Long or a has-row flag. The JSON function
 * either delegates to h9.a_2 or parses an object with name, importance and frames, rejecting it
 * when any of them is absent. The string function ignores kind and reports the application's
 * minSdkVersion.
 */
package app.merlin.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.JsonReader;

import g9.b0_2;

import java.io.IOException;
import java.util.List;

/** Shared implementation whose behaviour is selected by {@code kind}. */
public final class SwitchedFunction
		implements r_2.b_2, fa.f_2.a_2, h9.a_2.a_3 {

	public static final SwitchedFunction TRANSPORT_CONTEXTS = new SwitchedFunction(0);
	public static final SwitchedFunction ROW_ID = new SwitchedFunction(1);
	public static final SwitchedFunction NULLABLE_ROW_ID = new SwitchedFunction(2);
	public static final SwitchedFunction HAS_NEXT = new SwitchedFunction(3);
	public static final SwitchedFunction JSON_OR_DEFAULT = new SwitchedFunction(4);
	public static final SwitchedFunction JSON_FRAMES = new SwitchedFunction(5);
	public static final SwitchedFunction JSON_NAMED = new SwitchedFunction(6);
	public static final SwitchedFunction JSON_FRAME_LIST = new SwitchedFunction(7);

	/**
	 * b() handles kinds 0, 1 and 2 and treats every other kind as a has-row check. a() handles 5
	 * and 6 and sends every other kind to h9.a_2.a. c() ignores kind.
	 */
	public final int kind;

	public SwitchedFunction(int kind) {
		this.kind = kind;
	}

	@Override
	public Object a(JsonReader jsonReader) throws IOException {
		int i = this.kind;
		if (i == 5) {
			return h9.a_2.b(jsonReader);
		}
		if (i != 6) {
			return h9.a_2.a(jsonReader);
		}
		q9.a_2 dataEncoder = h9.a_2.a;
		jsonReader.beginObject();
		Integer num = null;
		String str = null;
		b0_2 frames = null;
		while (jsonReader.hasNext()) {
			switch (androidx.appcompat.widget.x_2.a(jsonReader)) {
				case "importance":
					num = Integer.valueOf(jsonReader.nextInt());
					break;
				case "frames":
					// JSON_FRAME_LIST (kind 7) is passed along with the reader, so any call it
					// makes to a() takes the h9.a_2.a path.
					frames = h9.a_2.c(jsonReader, JSON_FRAME_LIST);
					break;
				case "name":
					str = jsonReader.nextString();
					if (str == null) {
						throw new NullPointerException("Null name");
					}
					break;
				default:
					// Unknown keys are skipped, so extra fields do not fail parsing.
					jsonReader.skipValue();
			}
		}
		jsonReader.endObject();
		// str2 stays empty only when name, importance and frames were all present. Only then is
		// the object built; otherwise IllegalStateException lists what was missing.
		String str2 = "";
		if (str == null) {
			str2 = " name";
		}
		if (num == null) {
			str2 = j.f_2.a(str2, " importance");
		}
		if (frames == null) {
			str2 = j.f_2.a(str2, " frames");
		}
		if (str2.isEmpty()) {
			return new g9.q_2(str, num, frames, null);
		}
		throw new IllegalStateException(j.f_2.a("Missing required properties:", str2));
	}

	@Override
	public Object b(Object obj) {
		switch (this.kind) {
			case 0:
				SQLiteDatabase db = (SQLiteDatabase) obj;
				a6.b_2 encoding = r_2.w;
				// Only transport contexts that have at least one event are returned, and distinct
				// drops duplicates from the join.
				return (List) r_2.k(db.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts" +
								   " AS t, events AS e WHERE e.context_id = t._id", new String[0]),
				         d6.t_2.t);
			case 1:
				// For an empty cursor, kind 1 returns 0L and kind 2 below returns null.
				Cursor cursor = (Cursor) obj;
				a6.b_2 encoding1 = r_2.w;
				return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : Long.valueOf(0L);
			case 2:
				Cursor cursor2 = (Cursor) obj;
				a6.b_2 encoding2 = r_2.w;
				if (cursor2.moveToNext()) {
					return Long.valueOf(cursor2.getLong(0));
				}
				return null;
			default:
				// Advances the cursor and returns whether it had a row.
				return ((Cursor) obj).moveToNext();
		}
	}

	@Override
	public String c(Object obj) {
		android.content.pm.ApplicationInfo info = ((Context) obj).getApplicationInfo();
		// A null ApplicationInfo gives an empty string; otherwise minSdkVersion is returned as
		// decimal text, for example 26 gives "26".
		return (info == null) ? "" : String.valueOf(info.minSdkVersion);
	}
}
