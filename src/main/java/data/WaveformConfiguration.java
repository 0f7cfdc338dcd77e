package data;

/**
 * A waveform configuration report of the IAP link (app.frame.FrameParser): which sensor and
 * session it belongs to, and the sampling layout (PSA/EMG sizes and ranges, rotation, sample rate,
 * frequency, bytes per sample). Built through {@link ReportDataBuilder}; immutable afterwards.
 */
public final class WaveformConfiguration {
    public final int sessionId;
    public final int sensor;
    public final int rotation;
    public final int psaSize;
    public final int psaRange;
    public final int emgSize;
    public final int emgRange;
    public final int sampling;
    public final int frequency;
    public final int bytesPerSample;

    private WaveformConfiguration(ReportDataBuilder b) {
        this.sessionId = b.sessionId;
        this.sensor = b.sensor;
        this.rotation = b.rotation;
        this.psaSize = b.psaSize;
        this.psaRange = b.psaRange;
        this.emgSize = b.emgSize;
        this.emgRange = b.emgRange;
        this.sampling = b.sampling;
        this.frequency = b.frequency;
        this.bytesPerSample = b.bytesPerSample;
    }

    /** Fields are set one by one by the decoder, then {@link #build()}. */
    public static final class ReportDataBuilder {
        public int sessionId;
        public int sensor;
        public int rotation;
        public int psaSize;
        public int psaRange;
        public int emgSize;
        public int emgRange;
        public int sampling;
        public int frequency;
        public int bytesPerSample;

        public WaveformConfiguration build() {
            return new WaveformConfiguration(this);
        }
    }
}
