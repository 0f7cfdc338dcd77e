package base;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * The app's base for its dialog fragments (the class was lost; its users only rely on the
 * framework dialog-fragment behaviour: onCreateDialog, show, dismiss, onAttach/onDetach).
 */
public abstract class BaseDialogFragment extends AppCompatDialogFragment {
}
