/*
 * Keeps a growing series of samples plus a marker for the latest one, and can save the series to a
 * file. put appends a sample and stages it on the dot. updateTimeLine rebuilds the inherited
 * vertex buffers and then moves the staged sample into the dot's vertices, so the dot only changes
 * on the next time-line update. writeToFile stores a sample count followed by each sample's bytes.
 */
package com.dalvono.merlin.library.trend;

import android.util.Log;

import com.dalvono.merlin.library.database.DatabaseHelper;
import com.dalvono.merlin.library.opengl.Parameter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Special version of {@link AbstractParameter} for current measurements
 * Current parameters are saved to a file
 */
public class CurrentParameter extends AbstractParameter {

    /**
     * Debug log tag
     */
    public static final String TAG = "trend.CurrentParameter";


    protected CurrentDot mDot;

    /**
     * CurrentParameter constructor.
     * It inits variables
     */
    public CurrentParameter(int paramType) {
        super(paramType);
        mDot = new CurrentDot(paramType);
    }


    @Override
    public void updateTimeLine(long begin, long end, float coefX) {
        super.updateTimeLine(begin, end, coefX);
        mDot.updateDot();
    }

    /**
     * Only the dot receives ts; the stored sample's time is derived from its index (mTsBegin plus
     * two per position).
     */
    public synchronized void put(long ts, Parameter parameter) {
        mRawData.add(parameter);
        mDot.set(ts, parameter);
    }

    public CurrentDot getDot() {
        return mDot;
    }

    @Override
    public void clear() {
        super.clear();
        mDot.clear();
    }


    /**
     * Write all data to file
     *
     * @return file saved flag
     */
    public boolean writeToFile() {

        boolean res = false;

        OutputStream out = null;
        // The file is chosen from the current time-line begin and the parameter type.
        File file = DatabaseHelper.getInstance(null).getFileName(mTsBegin, mParamType);
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            // writing size
            ByteBuffer bb = ByteBuffer.allocate(4);
            // ByteBuffer defaults to big-endian, so the count is written as four big-endian bytes.
            bb.putInt(mRawData.size());
            out.write(bb.array());

            for (Parameter parameter : mRawData) {
                out.write(parameter.getBytes());
            }
            // Set only after every write succeeds; a failing close in the finally block still
            // turns the result back to false.
            res = true;
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    res = false;
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }

        return res;
    }
}
