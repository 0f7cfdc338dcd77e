package app.dialog;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.viewmodel.NewTagViewModel;
import android.content.Context;

import app.log.LogFormatter;
import com.dalvono.merlin.consumer.R;
import java.util.regex.Pattern;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final NewTagDialog fragment;

    public DialogShowListener(NewTagDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        NewTagDialog fragment = this.fragment;
        final NewTagViewModel viewModel = fragment.viewModel;
        final AlertDialog dialog = fragment.dialog;
        viewModel.tagDialog = dialog;
        // AlertDialog buttons exist only once the dialog is shown, so the lookup belongs in
        // onShow.
        Button tagButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        viewModel.tagButton = tagButton;
        // The tag button starts disabled. The observer registered on tagNameData below is left to
        // change that.
        tagButton.setEnabled(false);
        // ResultObserver(viewModel, 2)'s branch as a lambda (the grab-bag ResultObserver waits in
        // src/pending on the banner, device, profile and onboarding classes its other kinds name).
        viewModel.tagNameData.observeForever(value -> validateTagName(viewModel, value));
    }

    /** ResultObserver kind 2's lines: the tag-name validation. */
    static void validateTagName(NewTagViewModel newTagViewModel, String str) {
        Button button;
        synchronized (newTagViewModel.tagNameData) {
            newTagViewModel.tagText = null;
            newTagViewModel.logger.debug("tag: " + str);
            if (str == null || (str = kotlin.text.StringsKt.trim((CharSequence) str).toString()) == null) {
                str = "";
            }
            newTagViewModel.logger.debug("validating " + str);
            android.app.Dialog dialog = newTagViewModel.tagDialog;
            if (dialog == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            }
            Context context = dialog.getContext();
            Pattern compile = Pattern.compile("^[a-z0-9 \\-_.]+$", 2);
            if (!compile.matcher(str).matches()) {
                newTagViewModel.tagNameField.set(context.getString(R.string.invalid_tag_name));
                button = newTagViewModel.tagButton;
                if (button == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("positiveButton");
                    throw null;
                }
            } else {
                int length = str.length();
                if (length < 3) {
                    newTagViewModel.logger.delegate.debug(LogFormatter.format("tag name too short", new Object[0]));
                    newTagViewModel.tagNameField.set(null);
                    button = newTagViewModel.tagButton;
                    if (button == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("positiveButton");
                        throw null;
                    }
                } else {
                    if (3 <= length && length < 21) {
                        newTagViewModel.logger.delegate.debug(LogFormatter.format("tag name valid", new Object[0]));
                        newTagViewModel.tagText = str;
                        newTagViewModel.tagNameField.set(null);
                        Button button2 = newTagViewModel.tagButton;
                        if (button2 != null) {
                            button2.setEnabled(true);
                            return;
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("positiveButton");
                            throw null;
                        }
                    }
                    newTagViewModel.logger.debug("tag name bad length " + length);
                    newTagViewModel.tagNameField.set(context.getString(R.string.invalid_tag_length, 3, 20));
                    button = newTagViewModel.tagButton;
                    if (button == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("positiveButton");
                        throw null;
                    }
                }
            }
            button.setEnabled(false);
        }
    }
}
