/*
 * Shows a two-button rating prompt and forwards the choice, "rate_now" or "later", to the hosting
 * activity as a string.
 */
package com.app.translate.cameratranslator.view.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.app.translate.cameratranslator.R;

public class DialogReviewFragment extends DialogFragment {

    public interface DialogListener {
        void onFinishEditDialog(String arg);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.rate)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> answer("rate_now"))
                .setNegativeButton(R.string.later, (dialog, which) -> answer("later"))
                .create();
    }

    /**
     * The hosting activity must implement DialogListener, or this cast throws ClassCastException;
     * the fragment itself keeps no answer.
     */
    public final void answer(String arg) {
        ((DialogListener) requireActivity()).onFinishEditDialog(arg);
    }
}
