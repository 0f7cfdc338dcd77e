package app.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

import base.BaseDialogFragment;

/**
 * Lost base of the dialogs that report to a listener of a given type (DeleteSessionsDialog,
 * ProfileDeleteDialog): on attach the listener is the target fragment, else the parent fragment,
 * else the activity, whichever first implements the type. It is kept after the dialog is dismissed: the
 * dialogs report results that arrive after their button has closed them (DeleteSessionsDialog).
 */
public abstract class ListenerDialogFragment<T> extends BaseDialogFragment {

    /** Holds the listener found on attach (null when none implements the type). */
    public static final class Holder<T> {
        public T listener;
    }

    public final Class<T> listenerType;
    public final Holder<T> listenerHolder = new Holder<>();

    public ListenerDialogFragment(Class<T> listenerType) {
        this.listenerType = listenerType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        @SuppressWarnings("deprecation")
        Fragment target = getTargetFragment();
        Object[] candidates = {target, getParentFragment(), getActivity()};
        for (Object candidate : candidates) {
            if (listenerType.isInstance(candidate)) {
                listenerHolder.listener = listenerType.cast(candidate);
                return;
            }
        }
    }

}
