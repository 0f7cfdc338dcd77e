/*
 * Wraps an integer error code with value equality and a fixed English message for each known code.
 */
package protocol;

public class PacketError {

    /**
     * The codes run from 0x0 to 0x13 and then 0x15; 0x14 is not defined, so toString reports it as
     * "Unknown: 20".
     */
    public static final int MEAS_COM_PACKET_CORRUPTED = 0x0;
    public static final int MEAS_COM_INVALID_COMMAND = 0x1;
    public static final int MEAS_COM_REQUEST_NOT_SUPPORTED = 0x2;
    public static final int MEAS_COM_MX_COM_TX_ERROR = 0x3;
    public static final int MEAS_COM_MX_COM_BAD_PKT = 0x4;
    public static final int MEAS_COM_CMD_NOT_ALLOWED = 0x5;
    public static final int MEAS_COM_MX_BRD_NOT_PRESENT = 0x6;
    public static final int MEAS_COM_PROFILE_WRITE = 0x7;
    public static final int MEAS_COM_PROFILE_READ = 0x8;
    public static final int MEAS_COM_PROFILE_NOT_FOUND = 0x9;
    public static final int MEAS_COM_TIME_SYNC = 0xa;
    public static final int MEAS_COM_TREND_END_OF_FILES = 0xb;
    public static final int MEAS_COM_TREND_READ_ERROR = 0xc;
    public static final int MEAS_COM_TREND_REQUEST_ERROR = 0xd;
    public static final int MEAS_COM_FTM_SESSION_CREATE_ERROR = 0xe;
    public static final int MEAS_COM_FTM_SESSION_MAX_REACHED = 0xf;
    public static final int MEAS_COM_PROCESS_ADMIT_DISCHARGE_ERROR = 0x10;
    public static final int MEAS_COM_MEAS_CFG_ERROR = 0x11;
    public static final int MEAS_COM_MEAS_INTERNAL_ERROR = 0x12;
    public static final int MEAS_COM_MEAS_ACCESS_KEY_AUTH_ERROR = 0x13;
    public static final int MEAS_COM_MEAS_SOFTWARE_INCOMPATIBLE = 0x15;

    /**
     * Any int is accepted; the constructor does not check it against the constants above.
     */
    public final int code;

    public PacketError(int code) {
        this.code = code;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;

        // Because the test is instanceof, a subclass instance compares equal to a plain one
        // whenever the codes match.
        if (!(other instanceof PacketError))
            return false;

        PacketError rhs = (PacketError)other;
        return code == rhs.code;
    }

    @Override
    public int hashCode() {
        // Depends only on code, so equal objects always share a hash. Example: code 0xb gives 24.
        // Addition wraps for codes near Integer.MAX_VALUE without breaking that rule.
        return 13 + code;
    }

    @Override
    public String toString() {
        // Example: new PacketError(0xb).toString() gives "No more trend files". A code not listed,
        // such as -1, gives "Unknown: -1".
        switch (code) {
        case MEAS_COM_PACKET_CORRUPTED:
            return "Bad packet";
        case MEAS_COM_INVALID_COMMAND:
            return "Invalid command";
        case MEAS_COM_REQUEST_NOT_SUPPORTED:
            return "Request not supported";
        case MEAS_COM_MX_COM_TX_ERROR:
            return "Mx Host Com Tx error";
        case MEAS_COM_MX_COM_BAD_PKT:
            return "Mx Host Com bad packet";
        case MEAS_COM_CMD_NOT_ALLOWED:
            return "Mx Host Com command not allowed";
        case MEAS_COM_MX_BRD_NOT_PRESENT:
            return "MX tech board not available";
        case MEAS_COM_PROFILE_WRITE:
            return "Profile write error";
        case MEAS_COM_PROFILE_READ:
            return "Profile read error";
        case MEAS_COM_PROFILE_NOT_FOUND:
            return "Profile does not exist";
        case MEAS_COM_TIME_SYNC:
            return "Time sync error";
        case MEAS_COM_TREND_END_OF_FILES:
            return "No more trend files";
        case MEAS_COM_TREND_READ_ERROR:
            return "Trend read error";
        case MEAS_COM_TREND_REQUEST_ERROR:
            return "Data request format error";
        case MEAS_COM_FTM_SESSION_CREATE_ERROR:
            return "File transfer session creation error";
        case MEAS_COM_FTM_SESSION_MAX_REACHED:
            return "File limit reach";
        case MEAS_COM_PROCESS_ADMIT_DISCHARGE_ERROR:
            return "Process patient admit and discharge error";
        case MEAS_COM_MEAS_CFG_ERROR:
            return "Channel techboard configuration error";
        case MEAS_COM_MEAS_INTERNAL_ERROR:
            return "Internal error";
        case MEAS_COM_MEAS_ACCESS_KEY_AUTH_ERROR:
            return "Access authentication error";
        case MEAS_COM_MEAS_SOFTWARE_INCOMPATIBLE:
            return "Software incompatible";

        default:
            // The code is printed in decimal, so 0x15 would appear as 21 if it were not listed.
            return "Unknown: " + code;
        }
    }

}
