package com.dalvono.merlin.library.trend;

import com.dalvono.merlin.library.opengl.Parameter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Dot marking the latest value of a current parameter
 */
public class CurrentDot {

    /**
     * The ring has 16 edge segments. The buffer holds 1 centre vertex plus 17 edge vertices, 3
     * floats each: 18 * 3 * 4 = 216 bytes.
     */
    public static final int DOT_OUTER_COUNT = 16;
    /**
     * Third vertex component that tells the centre vertex from the edge vertices.
     */
    public static final float DOT_CENTER_Z = (float) Math.PI / 2.0f;
    public static final float DOT_EDGE_Z = (float) Math.PI * 2.0f;

    /**
     * Debug log tag
     */
    public static final String TAG = "trend.CurrentParameter";

    /**
     * Parameter type
     */
    protected int mParamType;

    /**
     * Last time point on time line
     */
    protected long mTs;
    protected FloatBuffer mDot;
    protected float[] mVertexData;

    private long mNextTs;
    private Parameter mNextParam;
    private boolean mHasNextParam;

    /**
     * CurrentDot constructor.
     * It inits variables
     */
    public CurrentDot(int paramType) {
        mParamType = paramType;
        mHasNextParam = false;
        mVertexData = new float[3];
        // center vertex plus DOT_OUTER_COUNT + 1 edge vertices, 3 floats each
        mDot = ByteBuffer.allocateDirect((DOT_OUTER_COUNT + 2) * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * Reads buffer with parameters on the same time as this method.
     *
     * @return read only buffer with the dot vertices
     */
    public FloatBuffer getBuffer() {
        return mDot.asReadOnlyBuffer();
    }

    public long getTs() {
        return mTs;
    }

    /**
     * Applies only a value staged by set. For an invalid value the buffer is just rewound, leaving
     * nothing to draw.
     */
    public synchronized void updateDot() {
        if (!mHasNextParam)
            return;
        mTs = mNextTs;
        Parameter param = mNextParam;
        ((Buffer) mDot).rewind();
        float[] vertexData = mVertexData;

        if (param.isValid()) {
            vertexData[0] = 0;
            vertexData[1] = param.value;
            vertexData[2] = DOT_CENTER_Z;
            mDot.put(vertexData);
            vertexData[2] = DOT_EDGE_Z;
            // Runs to DOT_OUTER_COUNT inclusive so the last edge vertex repeats the first and
            // closes the unit-radius ring around (0, value).
            for (int i = 0; i <= DOT_OUTER_COUNT; i++) {
                vertexData[0] = (float) Math.sin(i * 2 * Math.PI / DOT_OUTER_COUNT);
                vertexData[1] = (float) (param.value + Math.cos(i * 2 * Math.PI / DOT_OUTER_COUNT));
                mDot.put(vertexData);
            }
        }

        mHasNextParam = false;
    }

    public synchronized void set(long ts, Parameter parameter) {
        mNextTs = ts;
        mNextParam = parameter;
        mHasNextParam = true;
    }

    public void setHasNextParam(boolean hasNextParam) {
        mHasNextParam = hasNextParam;
    }

    public void clear() {
        ((Buffer) mDot).rewind();
    }
}
