/*
 * Command of type CONFIGURE_PERIODIC_PARAMETER_GROUP_OUTPUT that carries a parameter group and an
 * output interval in milliseconds.
 */
package app.commands;

import app.groups.ParameterGroup;
import device.protocol.CommandType;

/**
 * Used to configure periodic parameter group output.
 */
public class PeriodicGroupCommand extends Command {
    public final Object group;
    /**
     * Because the field is a short, the longest interval it can hold is 32767 ms.
     */
    public final short intervalMs;

    public PeriodicGroupCommand(ParameterGroup group, short intervalMs) {
        super(CommandType.CONFIGURE_PERIODIC_PARAMETER_GROUP_OUTPUT);
        this.group = group;
        this.intervalMs = intervalMs;
    }
}
