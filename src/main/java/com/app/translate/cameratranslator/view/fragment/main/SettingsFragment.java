/*
 * Holds a single button that opens the rating dialog; the dialog reports its answer to the hosting
 * activity, not to this fragment.
 */
package com.app.translate.cameratranslator.view.fragment.main;

import android.os.Bundle;
import android.view.*;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.app.translate.cameratranslator.R;
import com.app.translate.cameratranslator.view.fragment.DialogReviewFragment;

public class SettingsFragment extends Fragment {

    public Button rateButton;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        rateButton = new Button(getContext());
        rateButton.setText(R.string.rate);
        // A new dialog on each click, shown under the tag "review" in the manager this fragment
        // belongs to.
        rateButton.setOnClickListener(v -> new DialogReviewFragment().show(requireFragmentManager(), "review"));
        root.addView(rateButton);
        return root;
    }
}
