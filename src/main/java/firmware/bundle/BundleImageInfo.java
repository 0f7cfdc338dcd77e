package firmware.bundle;

/**
 * Describes one image in a bundle. Type, version and length are fixed when it is built; the header
 * and image byte arrays are public and filled in afterwards.
 */
public class BundleImageInfo
{

    /**
     * the type of image
     */
    public final ImageKeyType imageType;

    /**
     * the string of image version
     */
    public final String imageVersion;

    /**
     * the length of image
     */
    public final int imageLength;

    /**
     * the bytes of image header
     */
    public byte[] headerBytes;

    /**
     * the bytes of image
     */
    public byte[] imageBytes;

    /**
     * constructor
     */
    public BundleImageInfo(ImageKeyType _imageType, String _imageVersion, int _imageLength)
    {

        imageType = _imageType;
        imageVersion = _imageVersion;
        imageLength = _imageLength;
    }

    @Override
    public String toString()
    {
        // The text reads "BundleImageInfoDTO" and "imageVersionString", which are not this class's
        // own names, so search logs for those.
        return "BundleImageInfoDTO{" +
                "imageType=" + imageType +
                ", imageVersionString='" + imageVersion + '\'' +
                ", imageLength=" + imageLength +
                '}';
    }
}
