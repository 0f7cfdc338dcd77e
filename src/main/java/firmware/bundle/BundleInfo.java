package firmware.bundle;

import java.util.Arrays;
import java.util.List;

/**
 * Parsed bundle header: the header bytes, the images it lists, its type and its hardware version.
 */
public class BundleInfo
{

    /**
     * the bytes of header of the bundle
     */
    public final byte[] bundleHeaderBytes;

    /**
     * the list of images
     */
    public final List<BundleImageInfo> images;

    /**
     * the type of the bundle
     */
    public final int bundleType;


    /**
     * the hardwareVersion of the bundle
     */
    public final int bundleHardWareVersion;

    /**
     * constructor
     */
    public BundleInfo(byte[] _bundleBytes, byte[] _bundleHeaderBytes, List<BundleImageInfo> _images, int _bundleType, int _bundleHardWareVersion)
    {


        // Only the header array is kept; the first array argument is not stored in any field.
        bundleHeaderBytes = _bundleHeaderBytes;
        images = _images;
        bundleType = _bundleType;
        bundleHardWareVersion = _bundleHardWareVersion;
    }

    @Override
    public String toString()
    {
        // Header bytes are printed one by one, and the type is shown by name (the branch of the
        // merged app.banner.EventColors that names app types).
        return "BundleInfoDTO{" +
                "bundleHeaderBytes=" + Arrays.toString(bundleHeaderBytes) +
                ", images=" + images +
                ", bundleType=" + appTypeName(bundleType) +
                ", bundleHardWareVersion=" + bundleHardWareVersion +
                '}';
    }

    private static String appTypeName(int type) {
        switch (type) {
            case 1:
                return "UNKNOWN";
            case 2:
                return "BOOT_APP";
            case 3:
                return "USER_APP";
            case 4:
                return "SECURITY_APP";
            default:
                return "null";
        }
    }
}
