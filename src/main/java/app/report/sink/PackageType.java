package app.report.sink;

/**
 * Kind of package announced by START_PACKAGE_TRANSFER (OtaHandler writes {@link #code} into byte 3
 * of the command). Only the firmware package is sent; its code is a reading (the code table that
 * named it is lost): the first package type, 1.
 */
public enum PackageType {
    FIRMWARE((byte) 1);

    public final byte code;

    PackageType(byte code) {
        this.code = code;
    }
}
