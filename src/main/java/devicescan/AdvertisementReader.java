/*
 * Wraps advertisement bytes in a little-endian buffer and reads fields from it at a shared cursor,
 * `position`, which every read advances. Because of this cursor, reads must be made in the order
 * the fields appear in the bytes. readHexShort and readMacAddress turn raw bytes into display
 * strings. filterResult applies an optional serial-number allow-list to a match result that the
 * caller has already computed.
 */
package devicescan;

import ble.DeviceVariant;
import ble.ProductType;
import ble.SerialNumber;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Set;

public class AdvertisementReader {

    public final Set<ProductType> productTypes;
    public final Set<DeviceVariant> variants;
    public final Set<SerialNumber> allowedDevices;

    public int length;
    public ByteBuffer buffer;
    public byte[] data;

    public boolean filtered = false;
    public int position = 0;
    public String firmwareVersion = "";
    public String macAddress = "";

    public SerialNumber serialNumber;
    public DeviceVariant variant;
    public ProductType productType;

    public AdvertisementReader(byte[] data, Set<ProductType> productTypes, Set<DeviceVariant> variants,
                               Set<SerialNumber> allowedDevices, int length) {
        this.length = length;
        this.productTypes = productTypes;
        this.variants = variants;
        this.allowedDevices = allowedDevices;
        // Little-endian order means getShort reads the low byte first: the bytes 0x34, 0x12 give
        // 0x1234.
        this.buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        this.data = new byte[0];
    }

    public final boolean filterResult(boolean matchResult) {
        // A null or empty allow-list lets every result through. Otherwise the caller's matchResult
        // survives only when this reader's serialNumber is in the set, and false is returned in
        // every other case.
        if (allowedDevices == null || allowedDevices.isEmpty() || allowedDevices.contains(this.serialNumber)) {
            return matchResult;
        }
        return false;
    }

    public byte readByte() {
        // This is an absolute get followed by a post-increment, so the ByteBuffer's own position
        // never moves and only this field tracks progress. Reading past the buffer's limit throws
        // IndexOutOfBoundsException.
        return buffer.get(position++);
    }

    public final String readHexShort() {
        // The short is sign-extended to an int before conversion. A negative value such as 0x8001
        // becomes "ffff8001", which has eight digits and matches none of the padding cases below.
        short value = this.buffer.getShort(position);
        position += 2;
        String hexString = Integer.toHexString(value);

        // Short hex strings are left-padded with zeros to four digits: the value 0x0102 gives
        // "102", which becomes "0102".
        switch (hexString.length()) {
            case 1:
                hexString = "000" + hexString;
                break;
            case 2:
                hexString = "00" + hexString;
                break;
            case 3:
                hexString = "0" + hexString;
                break;
        }

        StringBuilder builder = new StringBuilder();

        for (char c : hexString.toCharArray()) {
            builder.append(c);
            builder.append(".");
        }

        builder.deleteCharAt(builder.length() - 1);

        return builder.toString();
    }

    public final String readMacAddress() {
        // The six bytes are read in buffer order, which advances position by six.
        byte[] mac = new byte[6];
        for (int i = 0; i < mac.length; i++) {
            mac[i] = this.readByte();
        }
        StringBuilder builder = new StringBuilder(18);
        for (final byte b : mac) {
            // A colon goes before every byte except the first, giving the form
            // "00:1A:2B:3C:4D:5E".
            if (builder.length() > 0) {
                builder.append(':');
            }
            // For a negative byte, %X prints the unsigned value, so 0xAB prints as "AB" and not as
            // a negative number.
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }
}
