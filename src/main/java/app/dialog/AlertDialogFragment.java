/*
 * Shows a dialog built from a custom layout, filled with a title, a message, an optional long
 * message with clickable web links and up to two action buttons, all taken from the texts passed
 * to the constructor. These values live only in final fields, so the no-argument constructor used
 * on re-creation leaves them null and onCreate dismisses the dialog. onCreateDialog inflates and
 * fills the views. onResume, which runs later and again on each resume, makes the window
 * background transparent and attaches the button click listeners by looking the buttons up in the
 * shown dialog.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dalvono.merlin.consumer.R;

import java.util.LinkedHashMap;

import app.binding.AlertDialogBinding;
import app.sessionlist.SwipeClickDispatcher;

public final class AlertDialogFragment extends DialogFragment {
    public static final int DEFAULT_FLAGS = 0;
    public final String title;
    public final String message;
    public final CharSequence longMessage;
    public final String action1Text;
    public final ActionCallback callback;
    public final String action2Text;

    /**
     * Title and message are set as given, so a null one shows empty text; a null long message or
     * button text leaves that view as the layout defines it.
     */
    public AlertDialogFragment(String title, String message, CharSequence longMessage, String action1Text, ActionCallback callback, String action2Text) {
        // Unused view cache
        new LinkedHashMap<>();
        this.title = title;
        this.message = message;
        this.longMessage = longMessage;
        this.action1Text = action1Text;
        this.callback = callback;
        this.action2Text = action2Text;
    }

    /** Used by the system to re-create a shown dialog, for example after a rotation. */
    public AlertDialogFragment() {
        this(null, null, null, null, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created dialog has lost its texts and callback, so it closes itself.
        if (title == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Context context = getContext();
        AlertDialog dialog = null;
        // With no context nothing is built, and the null dialog then leads to the exception below.
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater layoutInflater = requireActivity().getLayoutInflater();
            AlertDialogBinding binding = AlertDialogBinding.inflate(layoutInflater);
            TextView lblTitle = binding.titleText;
            TextView lblMessage = binding.messageText;
            TextView lblMessageLong = binding.messageLongText;
            TextView btnAction1 = binding.action1Button;
            TextView btnAction2 = binding.action2Button;
            String action1Text = this.action1Text;
            if (action1Text != null) {
                btnAction1.setText(action1Text);
                btnAction1.setVisibility(View.VISIBLE);
            }
            String action2Text = this.action2Text;
            if (action2Text != null) {
                btnAction2.setText(action2Text);
                btnAction2.setVisibility(View.VISIBLE);
            }
            lblTitle.setText(this.title);
            lblMessage.setText(this.message);
            CharSequence longMessage = this.longMessage;
            if (longMessage != null) {
                // Make web links in the long message clickable
                SpannableString string = new SpannableString(longMessage);
                Linkify.addLinks(string, Linkify.WEB_URLS);
                lblMessageLong.setText(string);
                // Without the link movement method the URL spans would still be drawn, but taps on
                // them would do nothing.
                lblMessageLong.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // The builder adds no title or buttons of its own; everything visible comes from the
            // inflated layout.
            dialog = builder.setView(binding.getRoot()).create();
        }
        if (dialog == null) {
            throw new IllegalStateException("Activity cannot be null");
        }
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background leaves only the inflated layout's own drawing
                // visible around the content.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        Dialog dialog1 = getDialog();
        if (dialog1 != null) {
            // The buttons are found by id in the shown dialog rather than through the binding, and
            // each resume replaces the previous listener.
            TextView view = (TextView) dialog1.findViewById(R.id.btnAction1);
            if (view != null) {
                view.setOnClickListener(new SwipeClickDispatcher(this, 1));
            }
        }
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            TextView view = (TextView) dialog2.findViewById(R.id.btnAction2);
            if (view != null) {
                // Action code 0 makes ClickDispatcher dismiss this fragment, so the second button
                // only closes the dialog.
                view.setOnClickListener(new ClickDispatcher(this, 0));
            }
        }
    }

    public interface ActionCallback {
        void onAction();
    }
}
