package app.chart;

/** A run of trend vertices drawn in one colour: {@code count} vertices from index {@code start}. */
public class Segment {
    public final int color;
    public final int start;
    public final int count;

    public Segment(int color, int start, int count) {
        this.color = color;
        this.start = start;
        this.count = count;
    }
}
