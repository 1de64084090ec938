/*
 * A bottom sheet dialog that shows a fixed info layout, fully expanded, over a lightly dimmed
 * screen. onCreate applies the sheet theme, and setupDialog then builds the content view, installs
 * it and expands the sheet.
 */
package com.telsavio.safety.SafetyVersionOnePackage.CustomViews;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telsavio.safety.R;
import com.telsavio.safety.SafetyVersionOnePackage.Main;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class MainInfoBottomSheetFragment extends BottomSheetDialogFragment {

    Main main;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style is set in onCreate, before the dialog is built, so the custom theme applies to
        // it.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);

    }

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // The application object must be the Main class, or this cast throws a ClassCastException.
        main = (Main) getActivity().getApplicationContext();

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.main_info_bottom_sheet_layout, null);
        // With a transparent content background, the sheet container's own background shows
        // through.
        contentView.setBackgroundColor(getResources().getColor(R.color.transparent_color));

        dialog.setContentView(contentView);
        dialog.getWindow().setDimAmount(0.3f);

        // After setContentView, the content's parent is the sheet container that carries the
        // BottomSheetBehavior. Setting it to expanded opens the sheet fully instead of at its peek
        // height.
        View bottomSheet = (View) contentView.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

    }


}
