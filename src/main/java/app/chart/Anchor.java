package app.chart;

/**
 * Anchor used to group data points into segments.
 */
public class Anchor {

    /**
     * Index is technically read-only.
     */
    public final int index;


    /**
     * Init.
     *
     * @param index
     *            anchor index
     */
    public Anchor(int index) {
        // Copied into each segment as its value when this anchor closes.
        this.index = index;
    }
}
