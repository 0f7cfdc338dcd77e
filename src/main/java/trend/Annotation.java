package trend;

/**
 * One chunk of a trend reply (IAP message 0x90): its trend session, the chunk index, start and
 * stop time (seconds before now, as the device sends them) and the decoded values. FrameParser
 * collects the chunks of a session and sorts them by index before joining their values.
 */
public class Annotation implements Comparable<Annotation> {
    public final int sessionId;
    public final int index;
    public final int startTime;
    public final int stopTime;
    public final float[] values;

    public Annotation(int sessionId, int index, int startTime, int stopTime, float[] values) {
        this.sessionId = sessionId;
        this.index = index;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.values = values;
    }

    @Override
    public int compareTo(Annotation other) {
        return Integer.compare(index, other.index);
    }
}
