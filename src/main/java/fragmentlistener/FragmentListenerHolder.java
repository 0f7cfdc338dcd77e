/*
 * Pairs a fragment with the listener type it expects, plus three flags fixed at construction; only
 * the listener slot can change after that.
 */
package fragmentlistener;

import androidx.fragment.app.Fragment;

public class FragmentListenerHolder<LISTENER> {
	public final Class<LISTENER> listenerClass;
	public final Fragment fragment;
	public final boolean autoRemove;
	public final boolean removeOnDestroy;
	public final boolean exclusive;

	/**
	 * The constructor leaves this null, so it stays null until assigned from outside.
	 */
	public LISTENER listener = null;

	public FragmentListenerHolder(Class<LISTENER> listenerClass, Fragment fragment, boolean autoRemove, boolean removeOnDestroy, boolean exclusive) {
		this.listenerClass = listenerClass;
		this.fragment = fragment;
		this.autoRemove = autoRemove;
		this.removeOnDestroy = removeOnDestroy;
		this.exclusive = exclusive;
	}
}
