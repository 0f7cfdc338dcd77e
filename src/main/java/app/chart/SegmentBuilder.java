package app.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Line segment generator for charts with and without anchors.
 */
public class SegmentBuilder {

    /**
     * Segments built so far.
     */
    public final ArrayList<Segment> segmentList;

    /**
     * True if there are anchors to match values against.
     */
    public final boolean filtered;

    /**
     * Base value for segments without an anchor.
     */
    public final int baseValue;

    /**
     * Whether invalid points close the current segment.
     */
    public final boolean hasAnchors;

    /**
     * Anchors to match values against.
     */
    public final List<Anchor> anchorList;

    /**
     * Empty anchor, used internally. May replace a null object.
     */
    public final Anchor emptyAnchor;

    /**
     * Previous anchor.
     */
    public Anchor prevAnchor;

    /**
     * Result flag: Indicates that a new segment should be added and the values below should be
     * read.
     */
    public boolean closeSegment = false;

    /**
     * Result flag: Indicates a segment change.
     */
    public boolean anchorChanged = false;

    /**
     * Start of the new segment.
     */
    public int segStart;

    /**
     * Value index of the range close start.
     */
    public int runStart = -1;

    /**
     * Value index of the range close end.
     */
    public int runEnd = -1;

    /**
     * Result flag: Data point outside of bounds?
     */
    public boolean outOfRange = false;

    /**
     * Off by one count.
     */
    public int padding = 0;

    /**
     * Build cursor: segment start pivot (index of current anchor range).
     */
    public int segStartIndex = -1;

    /**
     * Anchor pivot (index of the current anchor).
     */
    public int anchorIndex = -1;

    /**
     * Total number of values.
     */
    public final int count;

    /**
     * Constructor.
     * 
     * @param baseValue
     *            value for segments without an anchor
     * @param anchors
     *            anchor pivots if any
     * @param hasAnchors
     *            whether invalid points close segments
     * @param count
     *            total number of values for the data series
     */
    public SegmentBuilder(int baseValue, List<Anchor> anchors, boolean hasAnchors, int count) {
        this.baseValue = baseValue;
        this.anchorList = anchors;
        this.hasAnchors = hasAnchors;
        // Points that match no anchor produce segments valued baseValue.
        this.emptyAnchor = new Anchor(baseValue);
        this.count = count;
        this.segmentList = new ArrayList<>();

        // Make sure there'll be nothing to filter if there are no anchors:
        this.filtered = !anchors.isEmpty();
    }

    /**
     * Find out if the requested value index is the last index of the latest segment.
     * 
     * @param index
     *            value index
     * @return 1 if the index is "contiguous", else 0
     */
    public final int contiguousWith(int index) {
        // This returns 1 when index equals the end of the last segment. Example: for start 0 and
        // length 5, index 5 makes the new segment start at 4 and grow by one, sharing that point.
        int ss = this.segmentList.size();
        if(ss > 0) {
            Segment sg = this.segmentList.get(ss - 1);

            // Do we have range overlap?
            if(index == (sg.start + sg.count)) return 1;
        }
        // No contiguous segments:
        return 0;
    }

    /**
     * add a single value for building a segment.
     * 
     * @param index
     *            index of the current value being build
     * @param point
     *            current point
     */
    public void addPoint(int index, DataPoint point) {

        // Reset flags:
        this.closeSegment = false;
        // These result flags describe only the current point. Indices must arrive in ascending
        // order, and the final segment is emitted only at count - 1.
        this.anchorChanged = false;
        this.runStart = -1;
        this.runEnd = -1;
        this.outOfRange = false;

        // Distance markers:
        this.segStart = this.baseValue;
        this.padding = 0;

        /*
         * Invalid points close the open segment.
         */
        if(this.hasAnchors && !point.isValid()) {
            // An invalid point with hasAnchors ends the open run and is excluded from it. Example:
            // with 0..2 valid and 3 invalid, the segment is (base, 0, 3).
            this.outOfRange = true;

            if(this.segStartIndex >= 0) {
                // We have an open segment, and need to close it:
                this.closeSegment = true;

                // Adjust segment markers:
                this.runStart = this.segStartIndex;

                // Close segment:
                this.segStartIndex = -1;
            }
        } else {
            // Remember where we started to build the current segment:
            if(this.segStartIndex == -1) {
                this.segStartIndex = index;
            }
            // Without anchors, the last point closes the run including itself. Example: for count
            // 5, all valid, the segment is (base, 0, 5).
            if(index == this.count - 1) {
                this.closeSegment = true;

                // Determine the range markers:
                this.runStart = this.segStartIndex;

                this.segStartIndex = -1;

                // Without anchors, the last point is included:
                this.padding = this.filtered ? 0 : 1;
            }
        }

        if(this.filtered) {
            /*
             * First, we need to know the anchor that represents the value:
             */
            Anchor anchor = this.emptyAnchor;

            // The test looks only at the point value. Every finite or negative-infinite value
            // takes the first anchor, while NaN and positive infinity keep emptyAnchor.
            for(Anchor a : this.anchorList) {
                // Value within [-inf, +inf)?
                if(point.value >= Float.NEGATIVE_INFINITY
                        && point.value < Float.POSITIVE_INFINITY) {
                    // We have a suitable anchor:
                    anchor = a;
                    break;
                }
            }

            // We have the active anchor, check if something changed or the point is invalid:
            if((this.prevAnchor != null && this.prevAnchor != anchor) || this.outOfRange) {
                // The current point is not part of the closed run, since padding stays 0. Example:
                // for a run from 2 with the change at 6, the segment is (prev.index, 2, 4).
                if(this.anchorIndex >= 0) {
                    // The anchor actually did change:
                    this.anchorChanged = true;

                    // End marker of the range:
                    this.runEnd = this.anchorIndex;

                    // Segment value from the previous anchor:
                    if(this.prevAnchor != null) {
                        this.segStart = this.prevAnchor.index;
                    }

                    if(this.outOfRange) {
                        // Abort if the current point is invalid:
                        this.anchorIndex = -1;
                        this.prevAnchor = null;
                    } else {
                        // Select new anchor for the next segment:
                        this.anchorIndex = index;
                        this.prevAnchor = anchor;
                    }
                }

                /*
                 * Special case: If we are in the last step and the data point is still valid, then
                 * we are starting to build a new segment, so we change the indices:
                 */
                if(index == this.count - 1 && !this.outOfRange) {
                    this.anchorIndex = index;
                    this.prevAnchor = anchor;
                }
            } else {
                // Select the first anchor if we don't have one yet:
                if(this.anchorIndex == -1) {
                    // Initial match:
                    this.anchorIndex = index;
                    this.prevAnchor = anchor;
                }

                // On the last index the open range is closed:
                if(index == this.count - 1) {
                    // An unchanged anchor at the last index closes the run including that point,
                    // through padding 1.
                    this.anchorChanged = true;

                    // End marker of the range:
                    this.runEnd = this.anchorIndex;

                    // Segment value from the previous anchor:
                    if(this.prevAnchor != null) {
                        this.segStart = this.prevAnchor.index;
                    }

                    this.padding = 1;

                    // Clear anchor selection:
                    this.anchorIndex = -1;
                    this.prevAnchor = null;
                }
            }
        }

        /*
         * Add the segments, joining them with the previous segment where they are contiguous.
         */
        if(this.filtered) {
            if(this.anchorChanged) {

                int contiguous = this.contiguousWith(this.runEnd);

                // Add new segment:
                this.segmentList.add(new Segment(this.segStart, //
                        this.runEnd - contiguous, //
                        index - this.runEnd + this.padding + contiguous));
            }

            // Once again checking for the end of the run:
            if(index == this.count - 1 && this.anchorIndex >= 0) {
                // Current section; one fewer, plus one for count:
                this.segStart = this.baseValue;
                if(this.prevAnchor != null) {
                    this.segStart = this.prevAnchor.index;
                }

                // Add the segment:
                int contiguous = this.contiguousWith(this.anchorIndex);

                this.segmentList.add(new Segment(this.segStart, //
                        this.anchorIndex - contiguous, //
                        index - this.anchorIndex + 1 + contiguous));
            }
        } else if(this.closeSegment) {
            int contiguous = this.contiguousWith(this.runStart);

            // Add the segment:
            this.segmentList.add(new Segment(this.baseValue, //
                    this.runStart - contiguous, //
                    index - this.runStart + this.padding + contiguous));
        }

    }
}
