/*
 * Shows a progress dialog while the user connects a USB module, with one Cancel button that is
 * reported to the host. onAttach resolves the skip listener from the parent fragment, falling back
 * to the activity context, and onDetach clears it again. onCreateDialog inflates the binding, and
 * onCreateView then reads the ModuleID argument set by Companion.newInstance to choose the
 * description text.
 */
package com.dalvono.swallow.core.ui.fragment.onboarding;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dalvono.swallow.core.databinding.DialogUsbSearchingBinding;
import com.dalvono.swallow.core.models.communication.ModuleID;
import com.dalvono.swallow.core.ui.R;

import app.prefs.HtmlUtils;

/**
 * Dialog to show progress while waiting for a USB device to be connected.
 */
public final class SearchingForUSBDialog extends DialogFragment {

    public static final Companion Companion = new Companion();

    private ModuleID moduleID;
    private DialogUsbSearchingBinding binding;
    private OnSearchSkipListener skipListener;

    public SearchingForUSBDialog() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The parent fragment takes precedence over the host context. If neither implements
        // OnSearchSkipListener, attach fails with IllegalArgumentException.
        Fragment parentFragment = getParentFragment();
        OnSearchSkipListener fragmentListener =
                parentFragment instanceof OnSearchSkipListener ? (OnSearchSkipListener) parentFragment : null;
        if (fragmentListener == null) {
            fragmentListener = context instanceof OnSearchSkipListener ? (OnSearchSkipListener) context : null;
        }
        if (fragmentListener == null) throw new IllegalArgumentException("No skip listener found");

        skipListener = fragmentListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calling setCancelable on the DialogFragment stops the back key and outside touches from
        // dismissing it, which leaves the negative button as the way out.
        setCancelable(false);

        // Inflated here because the dialog is created before onCreateView runs, and onCreateView
        // then fills in this same binding.
        binding = DialogUsbSearchingBinding.inflate(LayoutInflater.from(getContext()));

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.searching);
        // not cancelable
        builder.setCancelable(false);
        builder.setView(binding.getRoot());
        // The button forwards to skipListener, which is only set while the dialog is attached.
        builder.setNegativeButton(R.string.cancel,
                (dialogInterface, which) -> onSkipButtonClicked());

        return builder.create();
    }

    public void onSkipButtonClicked() {
        skipListener.skipSearch(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // When the arguments or the ModuleID are missing, the value falls back to ISPO2. Only
        // ISPO2_RX selects the alternative connection text.
        moduleID = (args != null) ? (ModuleID) args.getSerializable("ModuleID") : null;
        if (moduleID == null) moduleID = ModuleID.ISPO2;

        int descriptionResId = moduleID == ModuleID.ISPO2_RX ? R.string.ispo2_connect_rx : R.string.ispo2_connect;
        // The resource is rendered as HTML and then stored in the binding as a plain string.
        binding.setDescriptionResId(HtmlUtils.getHtmlResource(getContext(), descriptionResId).toString());

        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        // Cleared so that the dialog keeps no reference to its host after detaching.
        skipListener = null;
        super.onDetach();
    }

    public interface OnSearchSkipListener {
        void skipSearch(SearchingForUSBDialog dialog);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Stores moduleID as a Serializable argument under the key that onCreateView reads, so the
         * value is kept when the fragment is recreated.
         */
        public static SearchingForUSBDialog newInstance(ModuleID moduleID) {
            Bundle args = new Bundle();
            args.putSerializable("ModuleID", moduleID);

            SearchingForUSBDialog fragment = new SearchingForUSBDialog();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
