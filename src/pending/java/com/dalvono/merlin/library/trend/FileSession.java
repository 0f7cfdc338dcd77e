package com.dalvono.merlin.library.trend;

import android.util.SparseArray;

import com.dalvono.merlin.library.constant.ParameterConst;

/**
 * An abstraction representing a Trend session which is loaded from file
 *
 * @see FileParameter
 *
 */
public class FileSession {
    /**
     * The tag identifying this class
     */
    public static final String TAG = "trend.FileSession";

    /**
     * The beginning timestamp of the session, in seconds
     */
    protected long mTsBegin = 0;
    /**
     * The ending timestamp of the session, in seconds
     */
    protected long mTsEnd = 0;

    /**
     * SparseArray of parameter types to parameter storage
     */
    protected SparseArray<FileParameter> mParameters = new SparseArray<>();


    /**
     * Constructor.
     * Prepares storage for all parameters which should be plotted
     */
    public FileSession() {
        for (int i = 0; i < ParameterConst.PARAM_PROPERTIES.size(); i ++) {
            int id = ParameterConst.PARAM_PROPERTIES.keyAt(i);
            if (ParameterConst.PARAM_PROPERTIES.valueAt(i).shouldPlot()) {
                mParameters.put(id, new FileParameter(id));
            }
        }
    }

    /**
     * Returns the FileParameter associated with the given type
     *
     * @param paramType the type of parameter
     * @return the FileParameter associated with the given type
     */
    public FileParameter getParameter(int paramType) {
        return mParameters.get(paramType);
    }

    /**
     * Loads data into the parameters of this session from file
     * The waveform data will be raw, un-interpolated data
     *
     * @param tsBegin the starting timestamp of the data to be loaded, in seconds
     * @param tsEnd the ending timestamp of the data to be loaded, in seconds
     * @param viewBegin the left side of the view window in the UI
     * @param viewEnd the right side of the view window in the UI
     * @param halfPixel half of a pixel in the width of the UI
     * @param paramTypeMask the parameters for which to load data
     * @return true if any parameter was loaded, false otherwise
     */
    public boolean load(long tsBegin, long tsEnd, long viewBegin, long viewEnd, float halfPixel, int paramTypeMask) {
        // The bounds are stored even if no parameter loads.
        mTsBegin = tsBegin;
        mTsEnd = tsEnd;



        boolean loaded = false;
        // mask takes the values 1, 2 and 4, so only those parameter types are ever loaded;
        // parameter types are treated as single bits.
        for (int mask = 1; mask <= 4; mask <<= 1) {
            if ((paramTypeMask & mask) == mask) {
                FileParameter param = mParameters.get(mask);
                // Parameters loaded earlier are skipped and don't count, so this returns false
                // when every requested parameter was already loaded.
                if (param != null && !param.hasLoaded()) {
                    param.setTsBegin(tsBegin);
                    boolean loadResult = param.loadFromFile();
                    if (loadResult) {
                        // The timeline is built only for parameters whose file loaded.
                        param.updateTimeLine(viewBegin, viewEnd, halfPixel);
                    }
                    // Once true, loaded stays true for the rest of the loop.
                    if (loadResult || loaded) {
                        loaded = true;
                    }
                }
            }
        }

        return loaded;
    }

    /**
     * Returns whether the data for all given parameter types has been loaded
     *
     * @param paramTypeMask the parameters to check
     * @return true if all given parameters are loaded, false otherwise
     */
    public boolean hasLoaded(int paramTypeMask) {
        // Types not stored in this session are ignored, so a mask of 0 returns true.
        for (int mask = 1; mask <= 4; mask <<= 1) {
            if ((paramTypeMask & mask) == mask) {
                FileParameter param = mParameters.get(mask);
                if (param != null && !param.hasLoaded()) {
                    return false;
                }
            }
        }
        return true;
    }
}
