package app.chart;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A renderer gets fed with data point objects and contains various lists and
 * buffers for drawing.
 *
 * @see DataPoint
 */
public class SeriesRenderer extends DataSeries {

    /**
     * Dot states for drawing.
     */
    public List<DotState> states = new ArrayList<>();

    /**
     * Reset data set.
     */
    public void reset() {

        // Reset min and max values:
        minY = Float.MAX_VALUE;
        maxY = -Float.MAX_VALUE;

        // Reset time offsets:
        baseTime = 0;

        // The listener must be a TrendChart, or this cast throws.
        if(listener != null) {
            ((TrendChart) listener).offsetTime = 0;
        }
        points.clear();

        // Flag dots for invisible:
        for(DotState s : states) {
            // Position 0 means no vertices, because draw code takes its vertex count from the
            // buffer position.
            s.buffer.rewind();
        }

    }

    /**
     * update the state of a single data point.
     *
     * @param index
     *            index of visible data points
     * @param pt
     *            a combined, mutable point data holder
     */
    public synchronized void updatePoint(int index, DataPoint pt) {
        // Indices past the end of states are ignored. A state is only marked here and is rebuilt
        // on the next rebuild call.
        if(index < states.size()) {
            DotState s = states.get(index);
            if(s != null) {
                synchronized(s) {
                    s.point = pt;
                    s.dirty = true;
                }
            }
        }
    }

    /**
     * Rebuild the cached vertex data for a new visible range.
     *
     * @param from
     *            visible range start
     * @param to
     *            visible range end
     */
    public void rebuild(long from, long to) {

        boolean anyInRange;

        /*
         * Final buffer.
         */
        FloatBuffer buff;

        synchronized(this) {
            this.minY = Float.MAX_VALUE;
            this.maxY = -Float.MAX_VALUE;
            buff = this.vertexBuffer;
            anyInRange = false;

            if(points.size() > 0) {
                long first = points.get(0).timestamp;
                long last = points.get(points.size() - 1).timestamp;

                // Example: for points spanning 100..200, a window of [200, 300] counts as empty. A
                // single point is in range when from < t <= to.
                if(to >= first && from < last) {
                    anyInRange = true;
                }
            }
            // Rewinding leaves nothing to draw. Segments keep whatever the previous rebuild
            // stored.
            if(!anyInRange) {

                // Simple case: no line segments.
                buff.rewind();

                if(listener != null) {
                    // Adjust the scroller:
                    ((TrendChart) listener).baseTime = from;
                    ((TrendChart) listener).windowSize = to - from;
                }
            } else {
                // Get local product buffer:
                float[] pt = vertexData;
                // The back buffer is filled while vertexBuffer stays readable, and the two are
                // swapped under the lock below.
                buff = backBuffer;

                // Data points:
                List<DataPoint> values = points;

                // Create a segment builder to calculate the line segments
                SegmentBuilder segmentBuilder = new SegmentBuilder(this.baseValue, this.anchors,
                        this.useAnchors, values.size());
                // Anchored segment building runs only when anchors are present or useAnchors is
                // set. Otherwise segments become empty.
                boolean buildSegments = this.useAnchors || !this.anchors.isEmpty();

                buff.rewind();
                long base = 0;

                if(values.size() > 0) {
                    // Offsets are taken from the first stored point, not the first visible one.
                    base = values.get(0).timestamp;
                }

                for(int i = 0; i < values.size(); i++) {
                    /*
                     * Within time range?
                     */
                    DataPoint item = values.get(i);
                    long timestamp = item.timestamp;
                    boolean isData = item.isValid();
                    float value;

                    value = item.value;
                    if(buildSegments) {
                        // Every point is fed in, not only the visible ones, so segment indices are
                        // indices into points.
                        segmentBuilder.addPoint(i, item);
                    }
                    if(timestamp >= from && timestamp <= to) {
                        if(isData) {
                            // Update min/max:
                            if(minY > value) {
                                minY = value;
                            }
                            if(maxY < value) {
                                maxY = value;
                            }
                        }

                        // Adjust (grow) buffer?
                        if(buff.remaining() < 4) {
                            // Make a larger buffer:
                            FloatBuffer newBuff = ByteBuffer
                                    .allocateDirect((buff.capacity() + 240) * 4)
                                    .order(ByteOrder.nativeOrder())
                                    .asFloatBuffer();
                            // The whole old buffer is copied, and then the write position is
                            // restored. Each growth adds 240 floats, which is 60 vertices.
                            int r = buff.position();
                            buff.rewind();

                            newBuff.put(buff);
                            newBuff.position(r);
                            buff.clear();
                            buff = newBuff;
                        }

                        // Write out the time offset from the first point, scaled down by 10^6:
                        pt[0] = (float) (timestamp - base) / 1000000.0f;

                        // write out the value:
                        pt[1] = isData ? value : 0.0f;
                        // Invalid points store value 0, flag Float.MIN_VALUE and angle 1.5π
                        // instead of 1 and π.
                        pt[2] = isData ? 1.0f : Float.MIN_VALUE;
                        pt[3] = isData ? (float) Math.PI : (float) (Math.PI * 1.5f);

                        // Each point takes 4 floats. Example: a timestamp 2,500,000 after base
                        // gives an offset of 2.5.
                        buff.put(pt);
                    }
                }

                // Transfer to our instance buffer:
                synchronized(this) {

                    // Swap buffers:
                    this.backBuffer = this.vertexBuffer;
                    // The old front buffer becomes the next back buffer, so only two buffers
                    // circulate unless one grows.
                    this.vertexBuffer = buff;

                    // Store segments:
                    if(buildSegments) {
                        this.segments = segmentBuilder.segmentList;
                    } else {
                        this.segments = Collections.emptyList();
                    }
                }

                if(listener != null) {
                    ((TrendChart) listener).baseTime = from;
                    ((TrendChart) listener).windowSize = to - from;
                }
            }
        }

        /*
         * Update all changed dot states:
         */
        for(DotState s : states) {
            // A dirty state must hold a non-null point, since its timestamp is read
            // unconditionally.
            if(s.dirty) {
                DataPoint point = s.point;
                s.time = point.timestamp;
                s.buffer.rewind();

                // An invalid point leaves the buffer at position 0, so its dot is not drawn.
                if(point.isValid()) {
                    float[] vx = s.vertex;

                    /*
                     * Circle - 16 segments plus 2 helpers:
                     */
                    vx[0] = 0.0f;
                    vx[1] = point.value;
                    // The centre vertex carries π/2 as its third component, and the rim vertices
                    // carry 2π.
                    vx[2] = (float) (Math.PI * 0.5);
                    s.buffer.put(vx);
                    vx[2] = (float) (Math.PI * 2.0);

                    // i <= 16 yields 17 rim vertices, and the last one repeats the first to close
                    // the fan.
                    for(int i = 0; i <= 16; i++) {
                        double a = (i * 2.0f * Math.PI) / 16.0;
                        vx[0] = (float) Math.sin(a);
                        // This is a unit circle around (0, value). Scaling to pixels happens in
                        // the model matrix.
                        vx[1] = (float) (point.value + Math.cos(a));
                        s.buffer.put(vx);
                    }
                }

                s.dirty = false;
            }
        }
    }
}
