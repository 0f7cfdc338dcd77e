/*
 * Two host-ownership actions, each carrying a one-byte code, 0x01 or 0x02.
 */
package app.protocol.flags;

public enum HostOwnership {
    OWNED_BY_HOST((byte) 0x01),

    CLEAR_OWNERSHIP((byte) 0x02);

    public final byte code;

    HostOwnership(byte code) {
        this.code = code;
    }
}
