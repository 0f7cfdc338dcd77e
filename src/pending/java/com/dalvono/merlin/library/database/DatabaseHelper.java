/*
 * Keeps an SQLite store of recorded sessions, the per-parameter sample files that belong to each
 * session, and tables of session and parameter summaries keyed by device serial number. One shared
 * instance, obtained through getInstance, creates or upgrades the three tables, records sessions
 * in the trend table, trims the oldest sessions once their summed length passes a limit, and
 * clears everything on request. Registered DatabaseListener objects are told of each insert, trim
 * and clear. generateCSV walks the trend rows in start order, reads each session's sample files in
 * lockstep, writes one CSV row per two-second step, and then appends the current session.
 */
package com.dalvono.merlin.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.util.SparseArray;

import com.dalvono.merlin.library.R;
import com.dalvono.merlin.library.constant.ParameterConst;
import com.dalvono.merlin.library.trend.CurrentSession;
import com.dalvono.merlin.library.trend.ParameterSummary;
import com.dalvono.merlin.library.trend.SessionSummary;
import com.dalvono.merlin.library.trend.TrendProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TAG = "DatabaseHelper";

    /**
     * Positions of the columns within sProjection, passed to Cursor.getLong on rows queried with
     * that projection; INDEX_MAX equals the number of columns.
     */
    public static final int INDEX_SESSION_ID = 0;
    public static final int INDEX_TS_BEGIN = 1;
    public static final int INDEX_TS_END = 2;
    public static final int INDEX_PARAM_TYPE_MASK = 3;
    public static final int INDEX_MAX = 4;

    /**
     * The static block below fills this so that slot INDEX_x holds column name x; every trend
     * query here passes it as the projection, so the index constants stay valid.
     */
    public static String[] sProjection = new String[4];
    public static final String SESSION_ID = "sessionId";
    public static final String TS_BEGIN = "tsBegin";
    public static final String TS_END = "tsEnd";
    public static final String PARAM_TYPE_MASK = "paramType";

    public static final int DUMMY_DATA_COUNT = 10;
    public static final int DUMMY_DATA_LENGTH = 60 * 60;
    public static final int DUMMY_DATA_GAP = 150;

    public static final boolean INSERT_DUMMY_DATA = false;

    static final String DATABASE_NAME = "merlin.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database that
     * carries the older number.
     */
    static final int DATABASE_VERSION = 6;
    public static final String TREND_TABLE_NAME = "trend";


    /**
     * A HashSet, so each listener is held once; callbacks run synchronously on whichever thread
     * calls the notifying method.
     */
    protected HashSet<DatabaseListener> mDatabaseListeners = new HashSet<>();

    protected final Context mContext;
    /**
     * These three statements are compiled on first use and reused by every later call.
     */
    SQLiteStatement mSqlLength;
    SQLiteStatement mSqlOldestTs;
    SQLiteStatement mSqlClearAll;

    private static final String TABLE_SESSION_SUMMARY = "sessionsummary";

    private static final String COLUMN_SESSION_SUMMARY_ID = "sessionsummaryId";
    private static final String COLUMN_SERIAL_NO = "deviceSerialNo";
    private static final String COLUMN_SESSION_ID = "deviceSessionId";
    private static final String COLUMN_DURATION = "duration";

    private static final String TABLE_PARAM_SUMMARY = "paramsummary";

    private static final String COLUMN_PARAM_SUMMARY_ID = "paramsummaryId";
    private static final String FK_COLUMN_SESSION_SUMMARY_ID = "fkSessionSummaryId";
    private static final String COLUMN_PARAM_TYPE = "paramType";
    private static final String COLUMN_MIN = "min";
    private static final String COLUMN_MAX = "max";
    private static final String COLUMN_AVG = "avg";
    private static final String COLUMN_LAST = "last";


    static {
        sProjection[INDEX_SESSION_ID] = SESSION_ID;
        sProjection[INDEX_TS_BEGIN] = TS_BEGIN;
        sProjection[INDEX_TS_END] = TS_END;
        sProjection[INDEX_PARAM_TYPE_MASK] = PARAM_TYPE_MASK;
    }

    private static DatabaseHelper sInstance = null;

    /**
     * Private, so getInstance is the only way an instance is created.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when no database exists yet, so it builds all three tables in one go.
        createTrendTable(db);
        createSessionSummaryTable(db);
        createParamSummaryTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version 5 database's session summary table is dropped so that the CREATE TABLE IF NOT
        // EXISTS below builds it afresh with the current columns instead of keeping the old table.
        if (oldVersion == 5) {
            db.execSQL(" DROP TABLE IF EXISTS " + TABLE_SESSION_SUMMARY);
        }
        // Any database below version 6 gains both summary tables, and IF NOT EXISTS makes this
        // harmless where one already exists. The trend table and its rows are left untouched.
        if (oldVersion < 6) {
            createSessionSummaryTable(db);
            createParamSummaryTable(db);
        }
    }

    private void createTrendTable(SQLiteDatabase db) {
        // AUTOINCREMENT stops SQLite from reusing ids of deleted rows. tsBegin and tsEnd hold
        // seconds, since generateCSV multiplies them by 1000 for milliseconds, and paramType holds
        // a bit mask.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TREND_TABLE_NAME + " ("
                + SESSION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + TS_BEGIN + " INTEGER NOT NULL,"
                + TS_END + " INTEGER NOT NULL,"
                + PARAM_TYPE_MASK + " INTEGER NOT NULL)");
    }

    public void createSessionSummaryTable(SQLiteDatabase db) {
        // The id column is declared INTEGER PRIMARY KEY, so it aliases the rowid that insert
        // returns; addSessionSummary relies on this to link parameter rows.
        String CREATE_SESSION_SUMMARY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SESSION_SUMMARY + "("
                + COLUMN_SESSION_SUMMARY_ID + " INTEGER PRIMARY KEY," + COLUMN_SERIAL_NO
                + " INTEGER," + COLUMN_SESSION_ID + " INTEGER,"
                + COLUMN_DURATION + " INTEGER" + ")";
        db.execSQL(CREATE_SESSION_SUMMARY_TABLE);
    }

    public void createParamSummaryTable(SQLiteDatabase db) {
        // min, avg, max and last are stored as TEXT and are read back with getString in
        // getSessionSummaries.
        String CREATE_PARAM_SUMMARY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PARAM_SUMMARY + "("
                + COLUMN_PARAM_SUMMARY_ID + " INTEGER PRIMARY KEY," + FK_COLUMN_SESSION_SUMMARY_ID
                + " INTEGER," + COLUMN_PARAM_TYPE + " INTEGER,"
                + COLUMN_MIN + " TEXT," + COLUMN_AVG + " TEXT,"
                + COLUMN_MAX + " TEXT,"
                + COLUMN_LAST + " TEXT"
                + ")";
        db.execSQL(CREATE_PARAM_SUMMARY_TABLE);
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance; the context from the
     * first call is kept and used for every later call.
     */
    public synchronized static DatabaseHelper getInstance(Context context) {
        if (DatabaseHelper.sInstance == null) {
            DatabaseHelper.sInstance = new DatabaseHelper(context);
        }
        return DatabaseHelper.sInstance;
    }

    /**
     * Duration uses the same units as tsEnd minus tsBegin. Example with session lengths 100, 200
     * and 300 (total 600) and a duration of 350: removing the first session leaves 500, removing
     * the second leaves 300, which is below 350, so the loop stops after two sessions.
     */
    public void trimTrend(long duration) {
        long sessionLength;
        ArrayList<Long> sessionToBeRemoved = new ArrayList<>();
        long length = getLength();

        // Remove the oldest sessions until the total length drops below the duration
        if (length > duration) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(TREND_TABLE_NAME);
            // Sorted ascending by start time, so the oldest sessions are removed first.
            Cursor c = qb.query(getReadableDatabase(), sProjection, null, null, null, null, TS_BEGIN);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                long tsBegin = c.getLong(INDEX_TS_BEGIN);
                long tsEnd = c.getLong(INDEX_TS_END);
                sessionLength = tsEnd - tsBegin;
                // Each session is queued before the test, so removal continues until the remaining
                // length is strictly below duration; a remainder exactly equal to duration still
                // removes the next session.
                sessionToBeRemoved.add(tsBegin);
                length -= sessionLength;
                if (length < duration) {
                    break;
                }
                c.moveToNext();
            }
            c.close();
            if (!sessionToBeRemoved.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                // Rows are matched by start time rather than by id, using one DELETE whose
                // conditions are joined with OR, one per start time.
                sb.append("DELETE FROM ").append(TREND_TABLE_NAME).append(" WHERE ").append(TS_BEGIN).append("=").append(sessionToBeRemoved.get(0));
                for (int i=1; i<sessionToBeRemoved.size(); i++) {
                    sb.append(" OR ").append(TS_BEGIN).append("=").append(sessionToBeRemoved.get(i));
                }
                getWritableDatabase().execSQL(sb.toString());
            }

            if (!sessionToBeRemoved.isEmpty()) {
                for (long tsBegin : sessionToBeRemoved) {
                    // Visits the bit values 1, 2 and 4. The sample files are keyed by the
                    // session's start time, the same key that generateCSV passes to getFileName.
                    for (int paramType=1; paramType <= 4; paramType <<= 1) {
                        File file = getFileName(tsBegin, paramType);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    // Listeners are notified once per removed session, after that session's files
                    // are deleted.
                    for (DatabaseListener listener : mDatabaseListeners) {
                        listener.onTrimSession();
                    }
                }
            }
        }
    }

    public void insertSession(long tsBegin, long tsEnd, int paramTypeMask) {
        ContentValues values = new ContentValues();

        values.put(TS_BEGIN, tsBegin);
        values.put(TS_END, tsEnd);
        values.put(PARAM_TYPE_MASK, paramTypeMask);

        // insert returns -1 on failure, so listeners hear only of rows that were actually stored.
        if (-1 != getWritableDatabase().insert(TREND_TABLE_NAME, null, values)) {
            for (DatabaseListener listener : mDatabaseListeners) {
                listener.onUpdateSession();
            }
        }
    }


    /**
     * Returns every row whose span overlaps the closed range from tsBegin to tsEnd. A row is
     * excluded only if it ends before tsBegin or starts after tsEnd; for example, row 100–200 with
     * range 150–300 is kept. The caller must close the cursor.
     */
    public synchronized Cursor getTrendBetween(long tsBegin, long tsEnd) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TREND_TABLE_NAME);

        String selection = TS_END + " < " + tsBegin + " OR " + TS_BEGIN + " > " + tsEnd;
        String[] selectionArgs =  { String.valueOf(tsBegin), String.valueOf(tsEnd) };
        selection = "NOT (" + selection + ")";
        Cursor c = qb.query(getReadableDatabase(), sProjection, selection, null, null, null, TS_BEGIN);
        return c;
    }


    /**
     * Sums tsEnd minus tsBegin over every trend row; trimTrend compares this total with its limit.
     */
    public synchronized long getLength() {
        if (null == mSqlLength) {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT sum(").append(TS_END).append(" - ").append(TS_BEGIN).append(") FROM ").append(TREND_TABLE_NAME);
            mSqlLength = getReadableDatabase().compileStatement(sb.toString());
        }
        return mSqlLength.simpleQueryForLong();
    }


    /**
     * Returns the smallest start time in the trend table.
     */
    public synchronized long getOldestTs() {
        if (null == mSqlOldestTs) {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT min(").append(TS_BEGIN).append(") FROM ").append(TREND_TABLE_NAME);
            mSqlOldestTs = getReadableDatabase().compileStatement(sb.toString());
        }
        return mSqlOldestTs.simpleQueryForLong();
    }


    /**
     * Builds the path inside the app's files directory. Callers in this class pass a session's
     * start time as the first argument.
     */
    public File getFileName(long sessionId, int paramType) {
        File f = new File(mContext.getFilesDir(), ParameterConst.buildFileName(paramType, sessionId));
        return f;
    }


    public void addDatabaseListener(DatabaseListener listener) {
        // Null listeners and duplicates are ignored.
        if (null != listener && !mDatabaseListeners.contains(listener)) {
            mDatabaseListeners.add(listener);
        }
    }


    public void removeDatabaseListener(DatabaseListener listener) {
        if (mDatabaseListeners.contains(listener)) {
            mDatabaseListeners.remove(listener);
        }
    }


    /**
     * Empties the trend table, deletes every top-level file in the files directory (including CSVs
     * written by generateCSV), empties both summary tables, and only then notifies listeners.
     */
    public void clearAll() {
        if (null == mSqlClearAll) {
            mSqlClearAll = getWritableDatabase().compileStatement("DELETE FROM " + TREND_TABLE_NAME);
        }
        mSqlClearAll.execute();
        File[] files = mContext.getFilesDir().listFiles();
        for (File file : files) {
            file.delete();
        }
        deleteAllSessionSummaries();
        for (DatabaseListener listener : mDatabaseListeners) {
            listener.onClearAll();
        }
    }


    /**
     * Returns the written CSV file, or null if an I/O error occurred, in which case the partial
     * file is deleted.
     */
    public File generateCSV() {
        File f = null;
        FileOutputStream fos = null;
        OutputStreamWriter out = null;
        Resources res = mContext.getResources();
        Locale locale = res.getConfiguration().locale;
        Calendar cal = Calendar.getInstance();
        DateFormat dateFormatter = SimpleDateFormat.getDateInstance (SimpleDateFormat.SHORT, locale);
        DateFormat timeFormatter = SimpleDateFormat.getTimeInstance (SimpleDateFormat.MEDIUM, locale);
        // Both maps are keyed by parameter type and hold only types whose samples are saved to
        // file. Each 10-byte buffer holds one record and is reused for every read of that type.
        SparseArray<InputStream> paramFileIn = new SparseArray<>();
        SparseArray<ByteBuffer> paramDataBuf = new SparseArray<>();

        /**
         * init for formated data from each parameter file..
         */
        for (int i = 0; i < ParameterConst.PARAM_PROPERTIES.size(); i++) {
            int paramType = ParameterConst.PARAM_PROPERTIES.keyAt(i);
            if (ParameterConst.PARAM_PROPERTIES.valueAt(i).shouldSaveToFile()) {
                paramFileIn.put(paramType, null);
                paramDataBuf.put(paramType, ByteBuffer.allocate(10));
            }
        }

        Cursor c = null;
        try {

            // createTempFile appends a unique part to the base name taken from resources.
            // setReadable(true, false) lets other apps read the file.
            f = File.createTempFile(mContext.getResources().getString(R.string.csv_file_name), ".csv", mContext.getFilesDir());
            f.setReadable(true, false);

            fos = new FileOutputStream(f);
            out = new OutputStreamWriter(fos);

            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(TREND_TABLE_NAME);
            c = qb.query(getReadableDatabase(), sProjection, null, null, null, null, TS_BEGIN);

            // Holds the 4-byte header at the start of each sample file; ByteBuffer reads it
            // big-endian.
            ByteBuffer countBuf = ByteBuffer.allocate(4);

            int sessionPointCount = 0;

            c.moveToFirst();
            long sessionId = 0;
            long ts = 0;
            while (!c.isAfterLast()) {
                sessionId = c.getLong(INDEX_SESSION_ID);
                long tsBegin = c.getLong(INDEX_TS_BEGIN);
                // ts starts at the session's start time, which also names the session's sample
                // files, and advances by two for each row.
                ts = tsBegin;

                String strSessionId = String.valueOf(sessionId);

                /**
                 * write heading..
                 */
                out.write(res.getString(R.string.csv_session_heading));
                out.write(',');
                out.write(res.getString(R.string.csv_index_heading));
                out.write(',');
                out.write(res.getString(R.string.csv_timestamp_heading));
                out.write(',');
                out.write(res.getString(R.string.csv_date_heading));
                out.write(',');
                out.write(res.getString(R.string.csv_time_heading));
                out.write(',');
                sessionPointCount = 0;

                // Recreated for every session. readSizeParam gets entries only for types whose
                // file exists, so shouldCreateRow ignores the absent types; if no file exists,
                // that session writes a heading but no data rows.
                SparseArray<File>  paramFile = new SparseArray<>();
                SparseArray<Integer>  countParam = new SparseArray<>();
                SparseArray<Integer>  readSizeParam = new SparseArray<>();

                /**
                 * write heading..
                 */
                for (int i = 0; i < ParameterConst.PARAM_PROPERTIES.size(); i++) {
                    int paramType = ParameterConst.PARAM_PROPERTIES.keyAt(i);
                    if (ParameterConst.PARAM_PROPERTIES.valueAt(i).shouldSaveToFile()) {
                        paramFile.put(paramType, getFileName(ts, paramType));
                        // Output the parameter name if its file is found.
                        if (paramFile.get(paramType).exists()) {
                            out.write(ParameterConst.PARAM_PROPERTIES.get(paramType).getLabel());
                            out.write(',');

                            countParam.put(paramType, 0);
                            paramFileIn.put(paramType, new BufferedInputStream(new FileInputStream(paramFile.get(paramType))));

                            // Read count from input stream converting to int
                            paramFileIn.get(paramType).read(countBuf.array());
                            countBuf.rewind();
                            countParam.put(paramType, countBuf.getInt());

                            // Read the first record.
                            readSizeParam.put(paramType, paramFileIn.get(paramType).read(paramDataBuf.get(paramType).array()));
                        }
                    }
                }

                out.write('\n');

                // Rows continue while at least one opened file yielded data on its last read.
                while (shouldCreateRow(readSizeParam)) {
                    cal.setTimeInMillis(ts * 1000);
                    out.write(strSessionId);
                    out.write(',');
                    // The row index is 1-based, so the first row of each session shows 1.
                    out.write(String.valueOf(sessionPointCount + 1));
                    out.write(',');
                    out.write(String.valueOf(ts));
                    out.write(',');
                    out.write(dateFormatter.format(cal.getTime()));
                    out.write(',');
                    out.write(timeFormatter.format(cal.getTime()));
                    out.write(',');

                    for (int i = 0; i < ParameterConst.PARAM_PROPERTIES.size(); i++) {
                        int paramType = ParameterConst.PARAM_PROPERTIES.keyAt(i);
                        if (ParameterConst.PARAM_PROPERTIES.valueAt(i).shouldSaveToFile()) {
                            // If the input stream has ended, was never opened or gave a short record, just print a comma and continue to next param.
                            if (readSizeParam.get(paramType) != null && readSizeParam.get(paramType) == paramDataBuf.get(paramType).capacity()) {
                                paramDataBuf.get(paramType).rewind();
                                // Moves to the last two bytes, where the record keeps its flag
                                // short.
                                paramDataBuf.get(paramType).position(paramDataBuf.get(paramType).capacity() - 2);
                                // Flag bit 4 in the trailing short marks the value as unavailable
                                if ((paramDataBuf.get(paramType).getShort() & 4) == 4) {
                                    out.write(res.getString(R.string.dash_dash));
                                } else {
                                    paramDataBuf.get(paramType).rewind();
                                    // Reads the float at offset 0 and truncates it toward zero
                                    // with the int cast; for example, 97.8 is written as 97.
                                    out.write(String.valueOf((int) paramDataBuf.get(paramType).getFloat()));
                                }
                            }
                            out.write(',');
                        }
                    }

                    out.write('\n');


                    for (int i = 0; i < ParameterConst.PARAM_PROPERTIES.size(); i++) {
                        int paramType = ParameterConst.PARAM_PROPERTIES.keyAt(i);
                        if (ParameterConst.PARAM_PROPERTIES.valueAt(i).shouldSaveToFile()) {
                            // Read the next sample of every opened parameter file; -1 marks its end.
                            if (readSizeParam.get(paramType) != null && paramFileIn.get(paramType) != null) {
                                // Only types with an opened file are read again; after the end,
                                // further reads keep returning -1.
                                readSizeParam.put(paramType, paramFileIn.get(paramType).read(paramDataBuf.get(paramType).array()));
                            }
                        }
                    }

                    sessionPointCount++;
                    ts += 2; // Values in the table are created every two seconds.
                }

                // Close the input streams if they need it.
                for (int i = 0; i < ParameterConst.PARAM_PROPERTIES.size(); i++) {
                    int paramType = ParameterConst.PARAM_PROPERTIES.keyAt(i);
                    if (ParameterConst.PARAM_PROPERTIES.valueAt(i).shouldSaveToFile()) {
                        if (paramFileIn.get(paramType) != null) {
                            paramFileIn.get(paramType).close();
                            paramFileIn.put(paramType, null); // Set its value to null so it doesn't try to free after close...
                        }
                    }
                }

                out.write('\n');
                out.write('\n');
                c.moveToNext();
            }
            c.close();

            CurrentSession currentSession = TrendProvider.getInstance().getCurrentSession();
            // The current session is written with an id one above the last stored session id, or 1
            // when the trend table is empty.
            currentSession.writeToCsv(sessionId + 1, out);

        } catch (FileNotFoundException e) {
            // On any failure the partial file is deleted and null is returned.
            Log.e(TAG, e.getMessage(), e);
            if (null != f) {
                f.delete();
                f = null;
            }
        } catch (IOException e) {
            Log.e(TAG, "Unable to generate CSV file", e);
            if (null != f) {
                f.delete();
                f = null;
            }
        } finally {
            // Each close sits in its own try, so one failing close does not prevent the others.
            if (null != c) {
                c.close();
            }

            /**
             * closing all opened stream..
             */
            try {
                if (null != out) {
                    // The writer is closed before the underlying stream, so its buffered
                    // characters are flushed into the file first.
                    out.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }

            try {
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }

            // Closes any parameter streams still open when an exception interrupted a session.
            for (int i = 0; i < ParameterConst.PARAM_PROPERTIES.size(); i++) {
                int paramType = ParameterConst.PARAM_PROPERTIES.keyAt(i);
                if (ParameterConst.PARAM_PROPERTIES.valueAt(i).shouldSaveToFile()) {
                    if (paramFileIn.get(paramType) != null) {
                        try {
                            paramFileIn.get(paramType).close();
                        } catch (IOException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                }

            }
        }

        return f;
    }

    /**
     * Returns true if any read size differs from -1; for example, sizes {10, -1} give true and
     * {-1, -1} give false. An empty map also gives false.
     */
    public boolean shouldCreateRow(SparseArray<Integer> readSizeParam) {
        // Return true if any of the params haven't come to an end. If all have come to their end,
        // This will return false.
        for (int i = 0; i < readSizeParam.size(); i++) {
            if (readSizeParam.valueAt(i) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     ** Session summary methods.
     */

    // Adding new session
    public void addSessionSummary(SessionSummary sessionSummary) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues sessionSummaryValues = new ContentValues();
        sessionSummaryValues.put(COLUMN_SERIAL_NO, sessionSummary.getSerialNumber());
        sessionSummaryValues.put(COLUMN_SESSION_ID, sessionSummary.getSessionId());
        sessionSummaryValues.put(COLUMN_DURATION, sessionSummary.getDuration());

        // The new row's id becomes the foreign key of every parameter row. If this insert fails
        // (-1), no parameter rows are written.
        long rowId = db.insert(TABLE_SESSION_SUMMARY, null, sessionSummaryValues);

        if (rowId != -1) {
            for (ParameterSummary paramSummary : sessionSummary.getParamSummaryList()) {

                ContentValues paramSummaryValues = new ContentValues();

                paramSummaryValues.put(FK_COLUMN_SESSION_SUMMARY_ID, rowId);
                paramSummaryValues.put(COLUMN_PARAM_TYPE, paramSummary.getParamType());
                paramSummaryValues.put(COLUMN_MIN, paramSummary.getMin());
                paramSummaryValues.put(COLUMN_AVG, paramSummary.getAvg());
                paramSummaryValues.put(COLUMN_MAX, paramSummary.getMax());
                paramSummaryValues.put(COLUMN_LAST, paramSummary.getLast());

                db.insert(TABLE_PARAM_SUMMARY, null, paramSummaryValues);
            }
        }
    }

    /**
     * Serial number comparison is done inside the SQL string; the nested parameter rows are loaded
     * by getSessionSummaries.
     */
    public ArrayList<SessionSummary> getAllSessionSummariesFor(long serialNumber) {

        String selectQuery = "SELECT * FROM " + TABLE_SESSION_SUMMARY + " WHERE "
                + COLUMN_SERIAL_NO + " = " + "\"" + serialNumber + "\"";

        return getSessionSummaries(selectQuery);
    }

    /**
     * Returns the largest device session id among this serial number's summaries, or -1 when there
     * are none. For example, stored ids 3, 7 and 5 give 7.
     */
    public int getMostRecentSessionSummaryId(long serialNumber) {
        int sessionId;

        ArrayList<SessionSummary> sessionSummaryList = getAllSessionSummariesFor(serialNumber);
        if (sessionSummaryList.size() > 0) {

            SessionSummary mostRecentSessionSummary = Collections.max(sessionSummaryList,
                    new Comparator<SessionSummary>() {
                        @Override
                        public int compare(SessionSummary sessionSummary1, SessionSummary sessionSummary2) {
                            return Integer.valueOf(sessionSummary1.getSessionId())
                                    .compareTo(Integer.valueOf(sessionSummary2.getSessionId()));
                        }
                    });

            sessionId = mostRecentSessionSummary.getSessionId();

        } else {
            sessionId = -1;
        }

        return sessionId;
    }

    /**
     * For each row of the given query, a second query loads the parameter rows whose foreign key
     * matches that row's id. Both cursors are closed in finally blocks, even when construction
     * throws.
     */
    public ArrayList<SessionSummary> getSessionSummaries(String selectQuery) {
        ArrayList<SessionSummary> sessionSummaryList = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor sessionSummaryCursor = null;

        try {
            sessionSummaryCursor = db.rawQuery(selectQuery, null);

            if (sessionSummaryCursor.moveToFirst()) {
                do {
                    Cursor paramSummaryCursor = null;
                    ArrayList<ParameterSummary> paramSummaryList = new ArrayList<>();

                    try {
                        String paramSummaryQuery = "SELECT * FROM " + TABLE_PARAM_SUMMARY
                                + " WHERE " + FK_COLUMN_SESSION_SUMMARY_ID + " = " +
                                "\"" + sessionSummaryCursor.getLong(sessionSummaryCursor
                                .getColumnIndex(COLUMN_SESSION_SUMMARY_ID)) + "\"";

                        paramSummaryCursor = db.rawQuery(paramSummaryQuery, null);

                        if (paramSummaryCursor.moveToFirst()) {
                            do {
                                // Columns are passed in this order: type, min, max, avg, last.
                                ParameterSummary paramSummary = new ParameterSummary(
                                        paramSummaryCursor.getInt(paramSummaryCursor.getColumnIndex(COLUMN_PARAM_TYPE)),
                                        paramSummaryCursor.getString(paramSummaryCursor.getColumnIndex(COLUMN_MIN)),
                                        paramSummaryCursor.getString(paramSummaryCursor.getColumnIndex(COLUMN_MAX)),
                                        paramSummaryCursor.getString(paramSummaryCursor.getColumnIndex(COLUMN_AVG)),
                                        paramSummaryCursor.getString(paramSummaryCursor.getColumnIndex(COLUMN_LAST)));

                                paramSummaryList.add(paramSummary);
                            } while (paramSummaryCursor.moveToNext());
                        }

                    } finally {
                        if (paramSummaryCursor != null) {
                            paramSummaryCursor.close();
                        }
                    }

                    // Arguments are serial number, device session id, duration and the parameter
                    // list built above.
                    SessionSummary sessionSummary = new SessionSummary(
                            sessionSummaryCursor.getLong(sessionSummaryCursor.getColumnIndex(COLUMN_SERIAL_NO)),
                            sessionSummaryCursor.getInt(sessionSummaryCursor.getColumnIndex(COLUMN_SESSION_ID)),
                            sessionSummaryCursor.getInt(sessionSummaryCursor.getColumnIndex(COLUMN_DURATION)),
                            paramSummaryList);

                    sessionSummaryList.add(sessionSummary);

                } while (sessionSummaryCursor.moveToNext());
            }
        } finally {
            if (sessionSummaryCursor != null) {
                sessionSummaryCursor.close();
            }
        }

        return sessionSummaryList;
    }

    public void deleteAllSessionSummaries() {
        SQLiteDatabase db = this.getWritableDatabase();

        // Both summary tables are emptied, so no parameter rows are left behind when their
        // sessions are removed.
        db.execSQL("DELETE FROM " + TABLE_SESSION_SUMMARY);
        db.execSQL("DELETE FROM " + TABLE_PARAM_SUMMARY);
    }

    /**
     * Implementations are called from clearAll, insertSession and trimTrend; trimTrend calls
     * onTrimSession once per removed session.
     */
    public interface DatabaseListener {
        public void onClearAll();
        public void onUpdateSession();
        public void onTrimSession();
    }
}
