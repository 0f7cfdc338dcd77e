package com.dalvono.merlin.library.trend;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;

import com.dalvono.harrier.library.classes.IProtocol;
import com.dalvono.merlin.library.R;
import com.dalvono.merlin.library.constant.ParameterConst;
import com.dalvono.merlin.library.database.DatabaseHelper;
import com.dalvono.merlin.library.opengl.Parameter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

/**
 * Represents the current data session.
 * This class stores incoming traffic from the connected pulsox for use in trend graphs.
 * When the connection to the pulsox is terminated, the current session data is saved stored using
 * DatabaseHelper and FileParameter.
 *
 * @see com.dalvono.merlin.library.database.DatabaseHelper
 * @see FileParameter
 *
 */
public class CurrentSession implements IProtocol.NewValuesListener {

    public static final String TAG = "trend.CurrentSession";

    /**
     * Size of an hour, in seconds
     */
    public static final int HOUR = 3600;

    /**
     * The android context used to access resources
     */
    protected Context mContext;

    /**
     * SparseArray of parameter types to trend storage
     */
    protected SparseArray<CurrentParameter> mParameters = new SparseArray<>();
    /**
     * A set containing current session listeners
     */
    protected HashSet<CurrentSessionListener> mListeners = new HashSet<>();
    /**
     * A set containing CurrentParameter listeners
     */
    protected HashSet<CurrentParameterListener> mCurrentParameterListeners = new HashSet<>();

    /**
     * The beginning timestamp of the current session, in seconds
     */
    protected long mTsBegin = 0;
    /**
     * The last timestamp for all parameters, in seconds
     */
    protected long mLastTrendTs = 0;


    /**
     * Constructor
     * Prepares storage for all parameters which should be plotted
     */
    public CurrentSession() {
        // Stores every parameter marked for plotting, the same set setProtocolParameters uses when
        // given null.
        for (int i = 0; i < ParameterConst.PARAM_PROPERTIES.size(); i++) {

            int paramType = ParameterConst.PARAM_PROPERTIES.keyAt(i);
            if (ParameterConst.PARAM_PROPERTIES.valueAt(i).shouldPlot()) {
                mParameters.put(paramType, new CurrentParameter(paramType));
            }
        }
    }


    /**
     * Add a CurrentSessionListener to the list of listeners for sending session change updates
     *
     * @param listener the CurrentSessionListener to add
     */
    public synchronized void addCurrentSessionListener(CurrentSessionListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null
                && !mListeners.contains(listener)) {
            mListeners.add(listener);
            // A newly added listener gets the current length right away instead of waiting for the
            // next update.
            listener.onLengthChanged(getLength());
        }
    }

    /**
     * Remove a CurrentSessionListener from the list of listeners for current session events
     *
     * @param listener the CurrentSessionListener to remove
     */
    public synchronized void removeCurrentSessionListener(CurrentSessionListener listener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    /**
     * Add a CurrentParameterListener to the list of listeners for sending parameter updates
     *
     * @param listener the CurrentParameterListener to add
     */
    public synchronized void addCurrentParameterListener(CurrentParameterListener listener) {
        if (listener != null
                && !mCurrentParameterListeners.contains(listener)) {
            mCurrentParameterListeners.add(listener);
        }
    }

    /**
     * Remove a CurrentParameterListener from the list of listeners for current parameter events
     *
     * @param listener the CurrentParameterListener to remove
     */
    public synchronized void removeCurrentParameterListener(CurrentParameterListener listener) {
        if (mCurrentParameterListeners.contains(listener)) {
            mCurrentParameterListeners.remove(listener);
        }
    }

    /**
     * Returns the CurrentParameter associated with the given type
     *
     * @param paramType the type of parameter
     * @return the CurrentParameter associated with the given type
     */
    public CurrentParameter getParameter(int paramType) {
        // Returns null for types not stored in this session.
        return mParameters.get(paramType);
    }

    /**
     * Returns the current dot of the parameter
     *
     * @param id the id of the parameter
     * @return the current dot of the parameter
     */
    public CurrentDot getDot(int id) {
        return mParameters.get(id).getDot();
    }

    /**
     * Returns whether or not the given parameter array contains any valid entries
     *
     * @param params an array of parameters
     * @return true for success, false otherwise
     */
    private boolean hasValid(SparseArray<Parameter> params) {
        // Returns false for an empty array.
        for (int i = 0; i < params.size(); i++) {
            if (params.valueAt(i).isValid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the current session start timestamp
     *
     * @return the current session start timestamp
     */
    public synchronized long getTsBegin() {
        return mTsBegin;
    }

    /**
     * Returns the current session length
     *
     * @return the current session length
     */
    public synchronized long getLength() {
        // Length is in seconds and is 0 when no session is active.
        return mLastTrendTs - mTsBegin;
    }

    /**
     * Handles incoming parameter values
     *
     * @see IProtocol.NewValuesListener
     * @param ts the timestamp of the most recently received values, in milliseconds.
     * @param params the parameters for which new values are being sent.
     */
    @Override
    public synchronized void newValues(long ts, SparseArray<Parameter> params) {
        boolean isValid = false;
        // Converts milliseconds to seconds with truncation, so 1,500 ms becomes 1 s.
        ts /= 1000;

        // A zero mTsBegin means no session has started. Batches are ignored until one holds at
        // least one valid value, and that batch's time becomes the session start.
        if (mTsBegin == 0) {
            if (hasValid(params)) {
                isValid = true;
                mTsBegin = ts;
                mLastTrendTs = ts;
                for (int i = 0; i < ParameterConst.PARAM_PROPERTIES.size(); i ++) {
                    if (ParameterConst.PARAM_PROPERTIES.valueAt(i).shouldSaveToFile()) {
                        int id = ParameterConst.PARAM_PROPERTIES.keyAt(i);
                        CurrentParameter p = mParameters.get(id);
                        if (p != null) {
                            p.setTsBegin(mTsBegin);
                        }
                    }
                }
            }
        }
        else if (ts - mLastTrendTs >= 2) {
            //Let's make sure that we add empty values at any gaps
            isValid = true;
            // Trend points sit on a 2-second grid anchored at mTsBegin, so a batch arriving less
            // than 2 s after the last point is dropped. Example: last point 100, new ts 107. The
            // step moves to 102, and the loop adds placeholders for 102 and 104. The last point
            // ends at 106, not 107, so the next batch needs ts >= 108.
            mLastTrendTs += 2;
            while (ts - mLastTrendTs >= 2) {
                for (int i = 0; i < ParameterConst.PARAM_PROPERTIES.size(); i ++) {
                    if (ParameterConst.PARAM_PROPERTIES.valueAt(i).shouldSaveToFile()) {
                        // Exception bit 4 marks an entry that has no value; writeToCsv prints a
                        // dash for such entries.
                        Parameter p = new Parameter(0f, 0f, (short) 4);
                        CurrentParameter c = mParameters.get(ParameterConst.PARAM_PROPERTIES.keyAt(i));
                        if (c != null) {
                            c.put(mLastTrendTs, p);
                        }
                    }
                }
                mLastTrendTs += 2;
            }
        }

        // Only a session start or a grid step stores values. Each parameter flagged to save gets
        // exactly one entry, using the placeholder when the batch lacks it.
        if (isValid) {
            for (int i = 0; i < ParameterConst.PARAM_PROPERTIES.size(); i ++) {
                if (ParameterConst.PARAM_PROPERTIES.valueAt(i).shouldSaveToFile()) {
                    int id = ParameterConst.PARAM_PROPERTIES.keyAt(i);
                    CurrentParameter p = mParameters.get(id);
                    Parameter v = params.get(id);
                    if (p != null) {
                        if (v != null) {
                            p.put(ts, v);
                        } else {
                            p.put(ts, new Parameter(0f, 0f, (short) 4));
                        }
                    }
                }
            }
            // Listeners run while this object's lock is held.
            postLength();
        }
    }

    /**
     * Send the current session length to the UI
     *
     * @see CurrentSessionListener#onLengthChanged(long length)
     */
    private void postLength() {
        long length = getLength();
        for (CurrentSessionListener listener : mListeners) {
            listener.onLengthChanged(length);
        }
    }

    /**
     * Clear all parameter trends
     */
    public synchronized void clear() {
        // Unlike reset, nothing is saved, and every stored parameter is cleared, not only those
        // flagged to save.
        mTsBegin = 0;
        mLastTrendTs = 0;
        for (int i =0; i < mParameters.size(); i++) {
            mParameters.valueAt(i).clear();
        }
        postLength();
    }

    /**
     * Write the current session to a file, clear the current session, and notify the listeners
     * of events that occurred during saving
     *
     * @see CurrentSessionListener#onSavedCurrentSession()
     */
    @Override
    public synchronized void reset() {
        // Saving is a no-op until a session has started.
        if (mTsBegin != 0) { // don't reset if there's no data
            //Save current session then clear.
            removeOldHistory();
            // Parameter ids are ORed together as bit flags, so session_type records which
            // parameters were written successfully.
            int session_type = 0;
            for (int i = 0; i < ParameterConst.PARAM_PROPERTIES.size(); i ++) {
                    int id = ParameterConst.PARAM_PROPERTIES.keyAt(i);
                if (ParameterConst.PARAM_PROPERTIES.valueAt(i).shouldSaveToFile()) {
                    CurrentParameter param = mParameters.get(id);
                    if (param != null) {
                        if (param.writeToFile()) {
                            session_type |= id;
                        } else {
                            Log.e(TAG, "Unable to write to File", new Throwable());
                        }
                    }
                }
            }
            // The timestamps are copied before zeroing because insertSession still needs them.
            // removeOldHistory has already run, since it reads the current length.
            long tsBegin = mTsBegin;
            long tsEnd = mLastTrendTs;
            mTsBegin = 0;
            mLastTrendTs = 0;
            // A database row is added only if at least one parameter file was written.
            if (session_type != 0) {
                DatabaseHelper.getInstance(null).insertSession(tsBegin, tsEnd, session_type);
            }

            // Notify all listeners that the current session has been saved
            for (CurrentSessionListener listener : mListeners) {
                // Listeners are called after the timestamps are zeroed but before parameter data
                // is cleared.
                listener.onSavedCurrentSession();
            }

            // Clear and notify all listeners that the current session length should be reset
            for (int i = 0; i < ParameterConst.PARAM_PROPERTIES.size(); i ++) {
                int id = ParameterConst.PARAM_PROPERTIES.keyAt(i);
                if (ParameterConst.PARAM_PROPERTIES.valueAt(i).shouldSaveToFile()) {
                    CurrentParameter param = mParameters.get(id);
                    if (param != null) {
                        param.clear();
                    }
                }
            }

            // Reports a length of 0 to listeners.
            postLength();
        }
    }

    /**
     * Write the current session to file, in Comma-Separated Values format
     *
     * @param id the session id to write for all values
     * @param out the OutputStreamWriter in which to write the data file
     * @throws IOException if writing to the stream fails
     */
    public synchronized void writeToCsv(long id, OutputStreamWriter out) throws IOException {
        // With no session, nothing is written, not even the header.
        if (mTsBegin != 0) { // don't write if there's no data
            String strId = String.valueOf(id);
            int index = 0;
            // Needs setContext to have been called first.
            Resources res = mContext.getResources();
            Locale l = res.getConfiguration().locale;
            Calendar cal = Calendar.getInstance();
            DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT, l);
            DateFormat timeFormat = SimpleDateFormat.getTimeInstance(DateFormat.MEDIUM, l);

            // Write all the headings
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

            // Uses the same filter as the data rows so header and value columns line up. Every
            // field, including the last, is followed by a comma.
            for (int i = 0; i < ParameterConst.PARAM_PROPERTIES.size(); i ++) {
                int pId = ParameterConst.PARAM_PROPERTIES.keyAt(i);
                if (ParameterConst.PARAM_PROPERTIES.valueAt(i).shouldSaveToFile()) {
                    CurrentParameter param = mParameters.get(pId);
                    if (param != null) {
                        out.write(ParameterConst.PARAM_PROPERTIES.get(pId).getLabel());
                        out.write(',');
                    }
                }
            }
            out.write('\n');

            // Write all the data
            for (long i = mTsBegin; i <= mLastTrendTs; i += 2, index++) {
                // A grid second with no entry in any stored parameter produces no row. index still
                // advances, so the index column can skip numbers, e.g. 1, 2, 4.
                boolean dataExists = false;
                for (int j = 0; j < ParameterConst.PARAM_PROPERTIES.size(); j ++) {
                    int pId = ParameterConst.PARAM_PROPERTIES.keyAt(j);
                    if (ParameterConst.PARAM_PROPERTIES.valueAt(j).shouldSaveToFile()) {
                        CurrentParameter param = mParameters.get(pId);
                        if (param != null) {
                            Parameter p = param.getParameterAt(i);
                            if (p != null) {
                                dataExists = true;
                            }
                        }
                    }
                }
                if (!dataExists) {
                    continue;
                }
                // Calendar takes milliseconds.
                cal.setTimeInMillis(i * 1000);
                out.write(strId);
                out.write(',');
                out.write(String.valueOf(index + 1));
                out.write(',');
                out.write(String.valueOf(i));
                out.write(',');
                out.write(dateFormat.format(cal.getTime()));
                out.write(',');
                out.write(timeFormat.format(cal.getTime()));
                out.write(',');
                for (int j = 0; j < ParameterConst.PARAM_PROPERTIES.size(); j ++) {
                    int pId = ParameterConst.PARAM_PROPERTIES.keyAt(j);
                    if (ParameterConst.PARAM_PROPERTIES.valueAt(j).shouldSaveToFile()) {
                        CurrentParameter param = mParameters.get(pId);
                        if (param != null) {
                            Parameter p = param.getParameterAt(i);
                            // Values are truncated to int, so 97.8 prints as 97. Missing entries
                            // and entries with bit 4 print a dash.
                            if (p != null && (p.exception & 4) != 4) {
                                out.write(String.valueOf((int) p.value));
                            } else {
                                out.write(res.getString(R.string.dash_dash));
                            }
                            out.write(',');
                        }
                    }
                }
                out.write('\n');
            }
        }
    }

    /**
     * Remove any trend data from file and database which extends beyond the capacity of history
     * shown which is specified in the preferences
     *
     * @see android.preference.PreferenceManager
     * @see DatabaseHelper#trimTrend(long extra)
     */
    public synchronized void removeOldHistory() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Capacity is in hours and defaults to 12.
        int hours = pref.getInt("pref_data_capacity", 12);
        long maxLength = hours * HOUR;
        long currLength = mLastTrendTs - mTsBegin;
        // Passes the room left under the cap, in seconds. With the 12-hour default and a 1-hour
        // session, this is 43200 - 3600 = 39600. It goes negative if the session exceeds the cap.
        DatabaseHelper.getInstance(null).trimTrend(maxLength - currLength);
    }

    /**
     * Sets the context in which to access application resources
     *
     * @param context the context in which to access application resources
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Sets the list of parameters for which to receive values, and signals to listeners that
     * parameters have changed
     *
     * @see CurrentParameterListener#onCurrentParametersAdded()
     * @param paramTypes an ArrayList<Integer> of parameter types for which to expect incoming data
     */
    public synchronized void setProtocolParameters(ArrayList<Integer> paramTypes) {
        // Discards all stored trend data for the previous parameters.
        mParameters.clear();
        if (paramTypes != null) {
            for (Integer p : paramTypes) {
                // With a list, only types flagged to save are kept; a null list falls back to the
                // plotted set.
                if (ParameterConst.PARAM_PROPERTIES.get(p).shouldSaveToFile()) {
                    mParameters.put(p, new CurrentParameter(p));
                }
            }
        } else {
            for (int i = 0; i < ParameterConst.PARAM_PROPERTIES.size(); i ++) {
                int id = ParameterConst.PARAM_PROPERTIES.keyAt(i);
                if (ParameterConst.PARAM_PROPERTIES.valueAt(i).shouldPlot()) {
                    mParameters.put(id, new CurrentParameter(id));
                }
            }
        }
        // Listeners are notified in both cases, including a null list.
        for (CurrentParameterListener listener : mCurrentParameterListeners) {
            listener.onCurrentParametersAdded();
        }
    }

    /**
     * Interface definition for callbacks when current parameters are added
     */
    public interface CurrentParameterListener {
        /**
         * Activities will use this method to react to changes in the current parameter
         */
        void onCurrentParametersAdded();
    }

    /**
     * Interface definitions for callbacks when current session changes
     */
    public interface CurrentSessionListener {

        /**
         * Activities will use this method to react to changes in session length
         *
         * @param length The length of the current session, in seconds
         */
        void onLengthChanged(long length);

        /**
         * Activities will use this method to react to events that occur immediately after the
         * current session is saved.
         */
        void onSavedCurrentSession();
    }

}
