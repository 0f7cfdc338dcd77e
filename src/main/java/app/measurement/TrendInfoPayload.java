package app.measurement;

import device.protocol3.ResponseType;
import payload.ResponsePayload;

/**
 * Lost trend-info reply of the thermometer protocol (response code 0xF1), written from its callers:
 * CentroidConnection passes the five raw bytes after the code, still signed, and the event log
 * prints them as "FR, MPR, STP, SSI, TSC" (names as the log gives them).
 */
public class TrendInfoPayload extends ResponsePayload {
    public final byte fr;
    public final byte mpr;
    public final byte stp;
    public final byte ssi;
    public final byte tsc;

    public TrendInfoPayload(byte fr, byte mpr, byte stp, byte ssi, byte tsc) {
        super(ResponseType.TREND_INFO);
        this.fr = fr;
        this.mpr = mpr;
        this.stp = stp;
        this.ssi = ssi;
        this.tsc = tsc;
    }

    @Override
    public String toString() {
        return "TrendInfoPayload{fr=" + fr + ", mpr=" + mpr + ", stp=" + stp + ", ssi=" + ssi + ", tsc=" + tsc + '}';
    }
}
