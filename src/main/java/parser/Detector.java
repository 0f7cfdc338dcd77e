package parser;

import java.nio.ByteBuffer;

import app.event.DeviceConfigurationEvent;
import firmware.bundle.BundleImageInfo;
import firmware.bundle.ImageKeyType;

/**
 * Reads a firmware bundle (OtaHandler.parseBundle), big-endian like the device protocol:
 * a 32-byte bundle header whose first four bytes give the bundle's hardware version (the handler
 * looks it up in VersionUtils.versionUpgrades against the device's hardware revision), then per
 * image a 16-byte image header (image key, four version bytes, image length, four reserved bytes)
 * followed by the image bytes. Image versions read like the device's own versions in its
 * configuration reply (DeviceConfigurationEvent.formatSerialNumber, e.g. "V1200-011"), since the
 * handler compares the two as strings.
 */
public final class Detector {

    /** The whole bundle as given. */
    public final byte[] headerBytes;
    /** Read position over the bundle. */
    public final ByteBuffer buffer;

    public Detector(byte[] bundleBytes) {
        this.headerBytes = bundleBytes;
        this.buffer = ByteBuffer.wrap(bundleBytes);
    }

    /** Up to {@code count} bytes from the buffer's position; fewer when the bundle ends first. */
    public byte[] readBytes(ByteBuffer buffer, int count) {
        byte[] bytes = new byte[Math.max(0, Math.min(count, buffer.remaining()))];
        buffer.get(bytes);
        return bytes;
    }

    /** The big-endian int at the start of {@code bytes}. */
    public int toInt(byte[] bytes) {
        return ByteBuffer.wrap(bytes, 0, 4).getInt();
    }

    /**
     * One 16-byte image header. The version is formatted from its four bytes as the device formats
     * its versions; a key that names no ImageKeyType is refused.
     */
    public BundleImageInfo parseImageInfo(byte[] info) {
        ByteBuffer header = ByteBuffer.wrap(info);
        int key = header.getInt();
        byte[] versionBytes = new byte[4];
        header.get(versionBytes);
        String version = new DeviceConfigurationEvent().formatSerialNumber(versionBytes);
        int length = header.getInt();
        for (ImageKeyType type : ImageKeyType.values()) {
            if (type.value == key) {
                return new BundleImageInfo(type, version, length);
            }
        }
        throw new IllegalArgumentException("Unknown image key 0x" + Integer.toHexString(key));
    }
}
