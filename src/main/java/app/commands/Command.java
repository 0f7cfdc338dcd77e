/*
 * Holds the CommandType to send, plus a padding byte that is always zero.
 */
package app.commands;

import device.protocol.CommandType;

public class Command {
    public final CommandType command;
    public final byte padding;

    public Command(CommandType command) {
        this.command = command;
        padding = 0;
    }
}
