package com.dalvono.merlin.library.trend;

import android.util.Pair;

import com.dalvono.merlin.library.opengl.Parameter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Vector;

/**
 * Parent class for {@link CurrentParameter}. Contains logic for data drawing and scrolling
 */
public abstract class AbstractParameter {

    /**
     * Debug log tag
     */
    public static final String TAG = "trend.AbstractParameter";

    /**
     * Parameter type, used to name the data file
     */
    protected int mParamType;

    /**
     * Defines number of parameters in one file
     */
    public final static int FILE_FRAGMENT_LENGTH = 30 * 60 * 2;

    /**
     * Number of vertices the point buffers grow by
     */
    public static final int ALLOC_SIZE = 60;

    /**
     * Z and W values written as the third and fourth float of each trend vertex. Float.MIN_VALUE
     * is the smallest positive float, not a negative number.
     */
    public static final float VALID_Z = 1.0f;
    public static final float INVALID_Z = Float.MIN_VALUE;

    public static final float VALID_W = 3.14159265358979323846f;
    public static final float INVALID_W = (float) Math.PI * 3 / 2;

    public static final float MIN_W = (float) Math.PI * 2;
    public static final float MAX_W = (float) Math.PI;
    /**
     * Data graph timestamp begin.
     */
    protected long mTsBegin;

    /**
     * Cache for raw data
     */
    protected Vector<Parameter> mRawData;

    /**
     * Smallest value of data for current time range
     */
    protected float mMinInRange;

    /**
     * Biggest value of data for current time range
     */
    protected float mMaxInRange;

    /**
     * Flag containing information about state of mPointsPrimary.
     * Can be one of the next values:
     * DM_NONE - nothing to draw, mPointsPrimary is empty
     * DM_LINE - line will be drawn, mPointsPrimary contains vertex data
     * DM_RANGE - range will be drawn, mPointsPrimary contains vertex data
     */
    protected int mDrawingMode;

    protected float[] mVertexData;
    protected FloatBuffer mPointsPrimary;
    protected FloatBuffer mPointsSecondary;

    protected float mInterval;

    protected TrendListener mTrendListener;

    /**
     * Nothing to draw
     */
    public final static int DM_NONE = 0;

    /**
     * Line is drawn
     */
    public final static int DM_LINE = 1;

    /**
     * Range between min and max values is drawn
     */
    public final static int DM_RANGE = 2;

    /**
     * AbstractParameter constructor.
     * It inits variables
     */
    public AbstractParameter(int paramType) {
        // Scratch vertex reused for every put: X, value, Z, W.
        mVertexData = new float[4];
        mRawData = new Vector<>();
        mParamType = paramType;
        mTsBegin = 0;
        mMinInRange = Float.MAX_VALUE;
        mMaxInRange = Float.MIN_VALUE;
        mDrawingMode = DM_NONE;
        // init buffers to hold ALLOC_SIZE vertices of 4 floats each
        mPointsPrimary = ByteBuffer.allocateDirect(ALLOC_SIZE * 4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // A second buffer of the same size. updateTimeLine fills this one and then swaps it with
        // mPointsPrimary.
        mPointsSecondary = ByteBuffer.allocateDirect(ALLOC_SIZE * 4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * This functions allows to find parameter by specified ts
     */
    public Parameter getParameterAt(long ts) {
        // Each raw sample covers 2 timestamp units from mTsBegin. For example, mTsBegin 100 and ts
        // 107 give index 3.
        long idx = ts < mTsBegin ? -1 : (ts - mTsBegin) / 2;
        if (0 <= idx && idx < mRawData.size())
            return mRawData.get((int) idx);
        return null;
    }

    /**
     * Interface of listener to be notified about internal objects changes
     */
    public interface TrendListener {
        /**
         * Notifies about time line change
         *
         * @param tsBegin new value of tsBegin
         */
        void onTrendTsBeginUpdated(long tsBegin);

        /**
         * Notifies that the data range was changed
         *
         * @param tsBegin time line begin
         * @param count   length of the updated time range
         */
        void onTrendUpdated(long tsBegin, long count);
    }

    /**
     * Clears all values of the measured parameter
     */
    public void clear() {
        // Buffers and mDrawingMode are kept until the next updateTimeLine.
        mRawData.clear();
        setTsBegin(0);
        mMinInRange = Float.MAX_VALUE;
        mMaxInRange = Float.MIN_VALUE;
    }

    /**
     * Allows to detect time line change
     *
     * @param listener object, which can react on this kind of changes
     */
    public void setTrendListener(TrendListener listener) {
        // A newly set listener is told the current mTsBegin at once.
        mTrendListener = listener;
        if (null != mTrendListener)
            mTrendListener.onTrendTsBeginUpdated(mTsBegin);
    }

    /**
     * Allocates new memory for buffer and copies old buffer values to new memory
     *
     * @param points old buffer with parameters
     * @return new buffer with extended memory
     */
    protected FloatBuffer expandBuffer(FloatBuffer points) {
        // Grows by ALLOC_SIZE vertices of 4 floats. For example, 240 floats grow to 480 floats
        // (1920 bytes). The filled buffers are only rewound, never flipped, so their limit stays
        // at capacity and the whole old content is copied. The write position is restored so
        // appending continues where it stopped.
        int alloc_size = ALLOC_SIZE;
        int pos = points.position();

        FloatBuffer buffer = ByteBuffer.allocateDirect((points.capacity() + 4 * alloc_size) * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) points).rewind();
        buffer.put(points);
        ((Buffer) buffer).position(pos);

        return buffer;
    }

    /**
     * Updates time line in which all parameters are displayed now
     *
     * @param tsBegin new time line beginning
     */
    public void setTsBegin(long tsBegin) {
        mTsBegin = tsBegin;
        if (mTrendListener != null)
            mTrendListener.onTrendTsBeginUpdated(mTsBegin);
    }

    public float getInterval() {
        return mInterval;
    }

    public int getDrawingMode() {
        return mDrawingMode;
    }

    protected int countRawData() {
        return mRawData.size();
    }

    /**
     * Raw data covers [mTsBegin, mTsBegin + size * 2). For example, mTsBegin 0 with 10 samples
     * covers 0 up to 20, not inclusive.
     */
    public boolean hasDataInRange(long tsBegin, long tsEnd) {
        int rawDataSize = countRawData();
        // checking if mRawData is not empty, and if data is for requested ts range
        if (rawDataSize <= 0 || tsEnd < mTsBegin || tsBegin >= mTsBegin + rawDataSize * 2)
            return false;

        return true;
    }

    /**
     * Reads buffer with parameters on the same time as this method. This is thread safe.
     *
     * @return read only buffer with parameter for certain range
     */
    public synchronized FloatBuffer getBuffer() {
        // Synchronized with the swap in updateTimeLine so a reader never sees a half-swapped pair.
        // The view shares content with the buffer, and that buffer is rewritten on the update
        // after next.
        return mPointsPrimary.asReadOnlyBuffer();
    }

    /**
     *
     * Method updates range of supported parametrs, if tsBegin was changed (because of scrolling).
     *
     * We have a vector of parameters on the same measurement period.
     * This means, every parameters is a time point.
     * Drawing every point when a long period is shown is not readable,
     * so this function handles 2 cases.
     * <p/>
     * Detailed mode is used, when we displays several seconds, which can be read easily.
     * It draws a line through every visible point.
     * In this mode one point is made of position X, value, Z and W
     * <p/>
     * Flat mode is used, when we displays several hours, which can not be read easily.
     * It draws a range between max and min value on time line, collecting pairs of minimum and maximum points together
     * In this mode every section gives a minimum and a maximum point, each made of position X, value, Z and W
     *
     * @param begin time line begin for which parameters should be displayed
     * @param end   time line end for which parameters should be displayed
     * @param coefX displayed interval, selects detailed or flat mode
     */
    public void updateTimeLine(long begin, long end, float coefX) {
        // Range is reset even when nothing is visible, so getMinMaxInRange then returns the
        // sentinel values.
        mMinInRange = Float.MAX_VALUE;
        mMaxInRange = Float.MIN_VALUE;

        if (!hasDataInRange(begin, end)) {
            mDrawingMode = DM_NONE;
            ((Buffer) mPointsPrimary).rewind();
            if (null != mTrendListener)
                mTrendListener.onTrendUpdated(begin, end - begin);
            return;
        }

        mInterval = coefX;
        boolean isDetailedMode = coefX <= 2;
        int drawingMode;

        float[] vertexData = this.mVertexData;
        // Vertices are built into the secondary buffer while readers keep using the primary.
        FloatBuffer buffer = mPointsSecondary;
        Vector<Parameter> rawData = mRawData;
        ((Buffer) buffer).rewind();

        // if detailed mode is used, all visible points are just put in the buffer for drawing
        // so, trend draws a continuous line
        if (isDetailedMode) {
            drawingMode = DM_LINE;
            long ts;
            Parameter parameter;

            for (int i = 0, n = rawData.size(); i < n; i++) {
                // A sample's timestamp comes from its index, not from the ts given to put.
                ts = mTsBegin + i * 2;
                // if parameter is not visible on current
                if (ts < begin || ts > end) {
                    continue;
                }

                parameter = rawData.get(i);
                boolean isValid = parameter.isValid();
                float value = parameter.value;

                if (isValid) {
                    if (mMaxInRange < value || mMinInRange == Float.MAX_VALUE)
                        mMaxInRange = value;
                    if (mMinInRange > value)
                        mMinInRange = value;
                }


                // One vertex needs 4 floats.
                if (buffer.remaining() < 4) {
                    buffer = expandBuffer(buffer);
                }

                // X is the offset from mTsBegin in timestamp units, e.g. i = 5 gives 10.
                vertexData[0] = i * 2;
                vertexData[1] = value;
                vertexData[2] = isValid ? VALID_Z : INVALID_Z;
                // Invalid samples are still written, marked by Z and W, but they never affect min
                // or max.
                vertexData[3] = isValid ? VALID_W : INVALID_W;

                buffer.put(vertexData);
            }
        }
        // if flat mode is used, parameters are grouped into ranges
        else {

            drawingMode = DM_RANGE;

            float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
            long ts;

            // Section count over all raw data, not only the visible part. For example, 3600
            // samples with coefX 60 give 120 sections, so sectionId = i * 120 / 3600 changes every
            // 30 samples.
            float factor = (rawData.size() * 2 / coefX);

            int lastTo = 0;

            int sectionId, lastSectionId = 0;
            int i, n = rawData.size();
            for (i = 0; i < n; i++) {
                ts = mTsBegin + i * 2;

                // if parameter is not visible on current
                if (ts < begin || ts > end) {
                    continue;
                }

                sectionId = (int) (i * factor / n);

                // update min-max only if range was switched
                if (sectionId != lastSectionId) {

                    // A min and a max vertex need 8 floats.
                    if (buffer.remaining() < 8) {
                        buffer = expandBuffer(buffer);
                    }

                    lastTo = i;

                    // Both vertices sit at the first sample of the next section.
                    vertexData[0] = i * 2;

                    // A min still at MAX_VALUE means the section had no valid sample.
                    boolean isValid = min != Float.MAX_VALUE;
                    vertexData[1] = isValid ? min : 0.0f;
                    vertexData[2] = isValid ? VALID_Z : INVALID_Z;
                    vertexData[3] = isValid ? MIN_W : INVALID_W;
                    buffer.put(vertexData);

                    isValid = max != -Float.MAX_VALUE;
                    vertexData[1] = isValid ? max : 0.0f;
                    vertexData[2] = isValid ? VALID_Z : INVALID_Z;
                    vertexData[3] = isValid ? MAX_W : INVALID_W;
                    buffer.put(vertexData);

                    lastSectionId = sectionId;

                    // The sentinel values leave the range unchanged because neither comparison
                    // holds.
                    if (mMaxInRange < max || (isValid && mMinInRange == Float.MAX_VALUE))
                        mMaxInRange = max;
                    if (mMinInRange > min)
                        mMinInRange = min;

                    min = Float.MAX_VALUE;
                    max = -Float.MAX_VALUE;
                }

                // Done after the boundary check so sample i counts toward the section it opens.
                if (rawData.get(i).isValid()) {
                    if (min > rawData.get(i).value)
                        min = rawData.get(i).value;

                    if (max < rawData.get(i).value)
                        max = rawData.get(i).value;
                }
            }

            // some parameters were not added
            if (lastTo != i) {
                if (buffer.remaining() < 8) {
                    buffer = expandBuffer(buffer);
                }

                vertexData[0] = i * 2;

                boolean isValid = min != Float.MAX_VALUE;
                vertexData[1] = isValid ? min : 0.0f;
                vertexData[2] = isValid ? VALID_Z : INVALID_Z;
                vertexData[3] = isValid ? MIN_W : INVALID_W;
                buffer.put(vertexData);

                isValid = max != -Float.MAX_VALUE;
                vertexData[1] = isValid ? max : 0.0f;
                vertexData[2] = isValid ? VALID_Z : INVALID_Z;
                vertexData[3] = isValid ? MAX_W : INVALID_W;
                buffer.put(vertexData);

                if (mMaxInRange < max || (isValid && mMinInRange == Float.MAX_VALUE))
                    mMaxInRange = max;
                if (mMinInRange > min)
                    mMinInRange = min;
            }
        }

        //calculate drawing mode for primary param
        if (buffer.position() == 0) {
            drawingMode = DM_NONE;
        } else if (buffer.position() == 8) {
            drawingMode = DM_LINE;
        }

        // avoiding case, when one buffer is being used to draw, and the second one by the other thread or has not been read yet
        // synchronized to avoid mistake when reading values in mPointsPrimary
        synchronized (this) {
            mDrawingMode = drawingMode;
            mPointsSecondary = mPointsPrimary;
            mPointsPrimary = buffer;
        }

        // Listeners are notified only after the new buffer is published.
        if (mTrendListener != null)
            mTrendListener.onTrendUpdated(begin, end - begin);
    }

    /**
     * Holds MAX_VALUE and MIN_VALUE when no valid sample was in range.
     */
    public Pair<Float, Float> getMinMaxInRange() {
        return Pair.create(mMinInRange, mMaxInRange);
    }

}
