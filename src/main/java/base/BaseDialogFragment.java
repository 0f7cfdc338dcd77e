package base;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Lost base of the app's dialogs (ModuleDeleteDialog, ReplaceModuleDialog, DatePickerFragment,
 * TagDeleteDialog): an AppCompat dialog fragment; each dialog builds its own AlertDialog and finds
 * its listener itself.
 */
public class BaseDialogFragment extends AppCompatDialogFragment {
}
