package frames;

import data.ProtocolPacket;

/** One pleth sample and its signal-IQ value, taken from bytes 6..8 of an oximeter packet. */
public class WaveformSample extends ProtocolPacket {
    public final int pleth;
    public final float siq;

    public WaveformSample(int pleth, float siq) {
        super(new byte[0]);
        this.pleth = pleth;
        this.siq = siq;
    }
}
