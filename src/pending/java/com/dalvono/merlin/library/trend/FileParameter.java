package com.dalvono.merlin.library.trend;

import android.util.Log;

import com.dalvono.merlin.library.database.DatabaseHelper;
import com.dalvono.merlin.library.opengl.Parameter;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A parameter which is loaded from file, when necessary, rather than being kept in memory
 * After loading, the parameter will contain an un-interpolated version of the parameter values
 */
public class FileParameter extends AbstractParameter {
    /**
     * The tag identifying this class
     */
    public static final String TAG = "trend.FileParameter";

    /**
     * The size of an entry, in bytes
     */
    public static final int PARAM_SIZE = 10;

    /**
     * Whether data has been loaded into this parameter
     */
    protected boolean mHasLoaded = false;


    /**
     * Constructor
     */
    public FileParameter(int type) {
        super(type);
    }

    /**
     * Returns whether some data has been loaded
     * @return whether some data has been loaded
     */
    public boolean hasLoaded() {
        return mHasLoaded;
    }

    /**
     * Loads data into this parameter from file
     * The waveform data will be raw, un-interpolated data
     *
     * @return true for success, false otherwise
     */
    @SuppressWarnings({"DanglingJavadoc", "ResultOfMethodCallIgnored"})
    public boolean loadFromFile() {
        File file = DatabaseHelper.getInstance(null).getFileName(mTsBegin, mParamType);
        // Once loaded, later calls return true without reading the file again.
        if (!mHasLoaded) {

            InputStream ios = null;
            int count = 0;
            ByteBuffer buffer = null;
            try {
                // File layout: a 4-byte big-endian entry count, then count entries of PARAM_SIZE
                // bytes each, as float value, float, short exception (4 + 4 + 2).
                ios = new BufferedInputStream(new FileInputStream(file));
                buffer = ByteBuffer.allocate(4);
                new DataInputStream(ios).readFully(buffer.array());
                ((Buffer) buffer).rewind();
                count = buffer.getInt();

                // For example, a count of 3 reads 30 bytes.
                buffer = ByteBuffer.allocate(count * PARAM_SIZE);
                new DataInputStream(ios).readFully(buffer.array());
                mHasLoaded = true;
            }
            catch (FileNotFoundException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            finally {
                if (ios != null) {
                    try {
                        ios.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // mRawData is replaced only if both reads finished without an exception; otherwise
            // false is returned and a later call may retry.
            if (mHasLoaded && buffer != null) {
                mRawData.clear();
                ((Buffer) buffer).rewind();
                for (int i = 0; i < count; i++) {
                    Parameter p = new Parameter(
                            buffer.getFloat(),
                            buffer.getFloat(),
                            buffer.getShort()
                    );
                    mRawData.add(p);
                }
            }
        }

        return mHasLoaded;
    }

}
