package app.chart;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * In-memory storage of a series of data points and rendering data.
 *
 * @see DataPoint
 */
public class DataSeries {

    /**
     * Attach a listener object here that is interested when the time window is
     * moving.
     */
    public SeriesListener listener;

    /**
     * A list of the actual points (for presentation data).
     */
    public List<DataPoint> points = new Vector<>();

    /**
     * Scratch vertex: time offset, value, validity flag and angle.
     */
    public float[] vertexData = new float[4];

    /**
     * Buffer used for rendering.
     */
    public FloatBuffer vertexBuffer = ByteBuffer
            .allocateDirect(960)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();

    /**
     * Anchors used to split the line into segments.
     */
    public List<Anchor> anchors = new ArrayList<>();

    /**
     * Whether invalid points split segments.
     */
    public boolean useAnchors = false;

    /**
     * Minimum valid value in the visible range.
     */
    public float minY = Float.MAX_VALUE;

    /**
     * Maximum valid value in the visible range.
     */
    public float maxY = -Float.MAX_VALUE;

    /**
     * The base timestamp represents the time offset to be subtracted from all
     * x-axis values.
     */
    public long baseTime;

    /**
     * Base value for segments without an anchor.
     */
    public int baseValue;

    /**
     * List of line segments to render.
     */
    public List<Segment> segments = new ArrayList<>();

    /**
     * Backup buffer used to switch the internal buffer.
     */
    public FloatBuffer backBuffer = ByteBuffer
            .allocateDirect(960)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();


    /**
     * A listener if anyone cares about time offset changes.
     */
    public interface SeriesListener {}
}
