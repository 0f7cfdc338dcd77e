package app.chart;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The buffer holds exactly 18 three-float vertices: one centre plus the 17 rim points that
 * SeriesRenderer.rebuild writes.
 */
public class DotState {

    /**
     * Time stamp of the associated point.
     */
    public long time;

    /**
     * Dirty? Needs to be rebuilt on the next update.
     */
    public boolean dirty;

    /**
     * Buffer for the renderer.
     */
    public final FloatBuffer buffer = ByteBuffer
            .allocateDirect((3 * (16 + 2)) * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();

    /**
     * Scratch vertex.
     */
    public final float[] vertex = new float[3];

    /**
     * Actual data point, to be used on the next update.
     */
    public DataPoint point;
}
