package app.device.data;

import app.groups.GroupProvider;
import data.CommandCode;

/**
 * Additional base class in hierarchy which does not assign a specific group.
 *
 * @noinspection unused
 */
public abstract class BaseDataGroup
        extends CommandCode
        implements GroupProvider {

    /**
     * The constructor is protected, so only subclasses and this package can create one. Its code
     * is always 0.
     */
    protected BaseDataGroup() {
        super(0);
    }
}
