package firmware.bundle;

import java.util.Arrays;

/**
 * One numbered chunk of an image's payload, tagged with the type of the image it belongs to.
 */
public class BundlePacket
{

    /**
     * the sequence number of Packet in the Image
     */
    public final int seqNumber;

    /**
     * the payload of Packet
     */
    public final byte[] payload;

    /**
     * the type of Image
     */
    public final ImageKeyType currImageType;

    /**
     * constructor
     */
    public BundlePacket(int _seqNumber, byte[] _payload, ImageKeyType _currImageType)
    {

        seqNumber = _seqNumber;
        payload = _payload;
        currImageType = _currImageType;
    }

    @Override
    public String toString()
    {
        // Prints every payload byte, so large packets give very long strings.
        return "BundlePacket{" +
                "seqNumber=" + seqNumber +
                ", payload=" + Arrays.toString(payload) +
                ", currImageType=" + currImageType +
                '}';
    }
}
