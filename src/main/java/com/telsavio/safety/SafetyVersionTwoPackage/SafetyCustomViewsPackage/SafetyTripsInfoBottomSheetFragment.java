/*
 * Shows the trips info layout as a modal bottom sheet. onCreate applies the custom sheet theme;
 * setupDialog inflates the content, clears its background, dims the window and opens the sheet
 * fully expanded.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyCustomViewsPackage;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.telsavio.safety.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SafetyTripsInfoBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public SafetyTripsInfoBottomSheetFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, so it is called here rather than in
        // setupDialog.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // Inflated with a null parent, so the root's layout parameters from XML are not applied.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout._safety_trips_info_bottom_sheet_layout, null);
        contentView.setBackgroundColor(getResources().getColor(R.color.transparent_color));

        dialog.setContentView(contentView);

        //Set dimAmount value to dim the background of the dialog
        dialog.getWindow().setDimAmount(0.3f);

        // The content only has a parent after setContentView, and that parent carries the
        // BottomSheetBehavior.
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        // Opens at full height instead of the collapsed peek height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
