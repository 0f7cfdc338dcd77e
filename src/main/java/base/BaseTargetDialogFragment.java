package base;

import app.base.ListenerDialogFragment;

/**
 * The name ProfileDeleteDialog gives the listener dialog base (app.base.ListenerDialogFragment);
 * its callers read the listener holder as holder.
 */
public abstract class BaseTargetDialogFragment<T> extends ListenerDialogFragment<T> {
    public final Holder<T> holder = listenerHolder;

    public BaseTargetDialogFragment(Class<T> listenerType) {
        super(listenerType);
    }
}
