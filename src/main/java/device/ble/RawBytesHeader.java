/*
 * Holds ten string fields that describe a device's identity, boot loader, firmware and protocol,
 * with value semantics. The ten-argument constructor rejects null for every field. The masked
 * constructor replaces selected fields with "0" and hands the result to that constructor. equals,
 * hashCode and toString all walk the fields in constructor order, so equal fields give equal
 * hashes.
 */
package device.ble;


import kotlin.jvm.internal.Intrinsics;

public final class RawBytesHeader {
    /**
     * The fields are public and not final, so the non-null rule holds only at construction;
     * hashCode throws if a field is set to null later.
     */
    public String boardType;
    public String bootLoaderBuildNumber;
    public String bootLoaderVersion;
    public String firmwareBuildNumber;
    public String firmwareVersion;
    public String maxBaudRate;
    public String productID;
    public String protocolID;
    public String protocolRevision;
    public String serialNumber;

    /**
     * Checks every argument for null before any assignment, so a failing call leaves no partly
     * built object.
     */
    public RawBytesHeader(String serialNumber, String boardType, String bootLoaderBuildNumber, String bootLoaderVersion, String firmwareBuildNumber, String firmwareVersion, String maxBaudRate, String productID, String protocolID, String protocolRevision) {
        Intrinsics.checkNotNullParameter(serialNumber, "serialNumber");
        Intrinsics.checkNotNullParameter(boardType, "boardType");
        Intrinsics.checkNotNullParameter(bootLoaderBuildNumber, "bootLoaderBuildNumber");
        Intrinsics.checkNotNullParameter(bootLoaderVersion, "bootLoaderVersion");
        Intrinsics.checkNotNullParameter(firmwareBuildNumber, "firmwareBuildNumber");
        Intrinsics.checkNotNullParameter(firmwareVersion, "firmwareVersion");
        Intrinsics.checkNotNullParameter(maxBaudRate, "maxBaudRate");
        Intrinsics.checkNotNullParameter(productID, "productID");
        Intrinsics.checkNotNullParameter(protocolID, "protocolID");
        Intrinsics.checkNotNullParameter(protocolRevision, "protocolRevision");
        this.serialNumber = serialNumber;
        this.boardType = boardType;
        this.bootLoaderBuildNumber = bootLoaderBuildNumber;
        this.bootLoaderVersion = bootLoaderVersion;
        this.firmwareBuildNumber = firmwareBuildNumber;
        this.firmwareVersion = firmwareVersion;
        this.maxBaudRate = maxBaudRate;
        this.productID = productID;
        this.protocolID = protocolID;
        this.protocolRevision = protocolRevision;
    }

    // A field whose bit is set in defaultMask becomes "0"; otherwise only boardType,
    // firmwareVersion and protocolRevision take the given value, the rest get null.
    public RawBytesHeader(String serialNumber, String boardType, String bootLoaderBuildNumber, String bootLoaderVersion, String firmwareBuildNumber, String firmwareVersion, String maxBaudRate, String productID, String protocolID, String protocolRevision, int defaultMask) {
        // The bits follow parameter order: 1 serialNumber, 2 boardType, 4 bootLoaderBuildNumber
        // and so on up to 512 protocolRevision. Any field left null here makes the constructor it
        // delegates to throw, so a call succeeds only when the bits for serialNumber, both boot
        // loader fields, firmwareBuildNumber, maxBaudRate, productID and protocolID are all set.
        this((defaultMask & 1) != 0 ? "0" : null, (defaultMask & 2) != 0 ? "0" : boardType, (defaultMask & 4) != 0 ? "0" : null, (defaultMask & 8) != 0 ? "0" : null, (defaultMask & 16) != 0 ? "0" : null, (defaultMask & 32) != 0 ? "0" : firmwareVersion, (defaultMask & 64) != 0 ? "0" : null, (defaultMask & 128) != 0 ? "0" : null, (defaultMask & 256) != 0 ? "0" : null, (defaultMask & 512) != 0 ? "0" : protocolRevision);
    }

    public RawBytesHeader() {
        // 1023 = 1+2+4+...+512 sets all ten bits, so every field becomes "0" and the null
        // arguments are never read.
        this(null, null, null, null, null, null, null, null, null, null, 1023);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RawBytesHeader)) {
            return false;
        }
        RawBytesHeader rawBytesHeader = (RawBytesHeader) obj;
        // Intrinsics.areEqual treats two nulls as equal and calls equals otherwise, so this
        // comparison tolerates null fields where hashCode does not.
        if (!Intrinsics.areEqual(this.serialNumber, rawBytesHeader.serialNumber)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.boardType, rawBytesHeader.boardType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bootLoaderBuildNumber, rawBytesHeader.bootLoaderBuildNumber)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bootLoaderVersion, rawBytesHeader.bootLoaderVersion)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.firmwareBuildNumber, rawBytesHeader.firmwareBuildNumber)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.firmwareVersion, rawBytesHeader.firmwareVersion)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.maxBaudRate, rawBytesHeader.maxBaudRate)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.productID, rawBytesHeader.productID)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.protocolID, rawBytesHeader.protocolID)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.protocolRevision, rawBytesHeader.protocolRevision)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // serialNumber starts at hash*31, and each of the eight hashStep calls adds a field and
        // multiplies by 31, so the result is h(serialNumber)*31^9 + h(boardType)*31^8 + ... +
        // h(protocolID)*31 + h(protocolRevision), wrapping silently on int overflow.
        return this.protocolRevision.hashCode() + hashStep(this.protocolID, hashStep(this.productID, hashStep(this.maxBaudRate, hashStep(this.firmwareVersion, hashStep(this.firmwareBuildNumber, hashStep(this.bootLoaderVersion, hashStep(this.bootLoaderBuildNumber, hashStep(this.boardType, this.serialNumber.hashCode() * 31, 31), 31), 31), 31), 31), 31), 31), 31);
    }

    @Override
    public String toString() {
        // Prints the fields in constructor order; a null field prints as "null".
        StringBuilder builder = new StringBuilder("RawBytesHeader(serialNumber=");
        builder.append(this.serialNumber);
        builder.append(", boardType=");
        builder.append(this.boardType);
        builder.append(", bootLoaderBuildNumber=");
        builder.append(this.bootLoaderBuildNumber);
        builder.append(", bootLoaderVersion=");
        builder.append(this.bootLoaderVersion);
        builder.append(", firmwareBuildNumber=");
        builder.append(this.firmwareBuildNumber);
        builder.append(", firmwareVersion=");
        builder.append(this.firmwareVersion);
        builder.append(", maxBaudRate=");
        builder.append(this.maxBaudRate);
        builder.append(", productID=");
        builder.append(this.productID);
        builder.append(", protocolID=");
        builder.append(this.protocolID);
        builder.append(", protocolRevision=");
        return builder.append(this.protocolRevision).append(')').toString();
    }

    /** One step of the data-class hash: (acc + value's hash) * factor. */
    private static int hashStep(Object value, int acc, int factor) {
        // value must be non-null, because its hashCode is called directly.
        return (acc + value.hashCode()) * factor;
    }
}
