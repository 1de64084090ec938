/*
 * Shows the main menu as a fully expanded bottom sheet whose labels, icons and visibility depend
 * on three flags passed in the fragment arguments. setupDialog reads those flags first, then
 * inflates and binds the items, so the flags must be in the arguments before the dialog is built.
 * Each tap is routed through onClick to a private handler that forwards to a MainActivity method
 * when the host is a MainActivity, and the sheet then dismisses itself.
 */
package com.telsavio.safety.SafetyVersionOnePackage;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.telsavio.safety.R;
import com.telsavio.safety.SafetyVersionOnePackage.CustomViews.BottomSheetHorizontalCustomView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class MainScreenBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener{
    /**
     * The nine menu rows, bound from the inflated layout in setupDialog, with this fragment as the
     * click listener of each.
     */
    BottomSheetHorizontalCustomView bottomSheetAddBufferZoneItem,bottomSheetDeleteBufferZoneItem
            ,bottomSheetGoToCurrentLocationItem,bottomSheetShowAllItem,bottomSheetAddUpdateHomeLocationItem,bottomSheetGoToHomeLocationItem
            ,bottomSheetAboutUsItem,bottomSheetLanguageItem,bottomSheetLogoutItem;
    /**
     * Cast from the application context in setupDialog, so it throws ClassCastException if the
     * application class is not Main.
     */
    Main main;
    /**
     * All three default to false and keep that value when the arguments bundle or a key is
     * missing.
     */
    boolean isUsingBuffer=false, isUsingHomeBuffer=false, isHomeLocationEnabled=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set here because setStyle only takes effect if it is called before the
        // dialog is created.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        main= (Main) (getActivity().getApplicationContext());
        Bundle args= getArguments();
        if(args!=null){
            isUsingBuffer=args.getBoolean("IS_USING_BUFFER_FLAG", false);
            isUsingHomeBuffer=args.getBoolean("IS_USING_HOME_BUFFER_FLAG", false);
            isHomeLocationEnabled=args.getBoolean("IS_HOME_LOCATION_ENABLED_FLAG", false);
        }

        // Inflated without a parent; setContentView below attaches it to the dialog.
        View view= LayoutInflater.from(getContext()).inflate(R.layout.main_bottom_sheet_layout,null);
        view.setBackgroundColor(getResources().getColor(R.color.transparent_color));
        dialog.setContentView(view);
        // Darkens what is behind the sheet to 30 percent instead of the default dim.
        dialog.getWindow().setDimAmount(0.3f);

        // The parent only exists after setContentView has wrapped the view in the sheet container,
        // so this must stay after that call; expanding shows every item without a drag.
        BottomSheetBehavior behavior=BottomSheetBehavior.from((View)view.getParent());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        bottomSheetAddBufferZoneItem= view.findViewById(R.id.bottom_sheet_add_buffer_zone_item);
        bottomSheetDeleteBufferZoneItem= view.findViewById(R.id.bottom_sheet_delete_buffer_zone_item);
        bottomSheetGoToCurrentLocationItem= view.findViewById(R.id.bottom_sheet_go_to_current_location_item);
        bottomSheetAddUpdateHomeLocationItem=view.findViewById(R.id.bottom_sheet_add_update_home_location_item);
        bottomSheetGoToHomeLocationItem=view.findViewById(R.id.bottom_sheet_go_to_home_location_item);
        bottomSheetShowAllItem=view.findViewById(R.id.bottom_sheet_show_all_item);
        bottomSheetAboutUsItem=view.findViewById(R.id.bottom_sheet_about_us_item);
        bottomSheetLanguageItem=view.findViewById(R.id.bottom_sheet_language_item);
        bottomSheetLogoutItem=view.findViewById(R.id.bottom_sheet_logout_item);

        bottomSheetAddUpdateHomeLocationItem.setOnClickListener(this);
        bottomSheetGoToHomeLocationItem.setOnClickListener(this);
        bottomSheetShowAllItem.setOnClickListener(this);
        bottomSheetAboutUsItem.setOnClickListener(this);
        bottomSheetLanguageItem.setOnClickListener(this);
        bottomSheetLogoutItem.setOnClickListener(this);
        bottomSheetAddBufferZoneItem.setOnClickListener(this);
        bottomSheetDeleteBufferZoneItem.setOnClickListener(this);
        bottomSheetGoToCurrentLocationItem.setOnClickListener(this);

        // With a pickup zone already in use the first row becomes "go to pickup location";
        // otherwise it offers to add one.
        if(isUsingBuffer){
            bottomSheetAddBufferZoneItem.setItemTextView(getString(R.string.bottom_sheet_go_to_pick_up_location_item_text));
            bottomSheetAddBufferZoneItem.setItemImageView(R.drawable.go_to_pickup_location_icon);
        }else{
            bottomSheetAddBufferZoneItem.setItemImageView(R.drawable.add_pickup_location_icon);
            bottomSheetAddBufferZoneItem.setItemTextView(getString(R.string.bottom_sheet_add_buffer_zone_item_text));
        }

        if (!isUsingHomeBuffer){
            //Go to Home Item is visible only in update mode which means the buffer zone on the map has to be visible
            bottomSheetGoToHomeLocationItem.setVisibility(View.GONE);
            // For example, isUsingHomeBuffer false and home enabled leaves one home row, labelled
            // for adding or updating.
            bottomSheetAddUpdateHomeLocationItem.setItemTextView(getString(R.string.bottom_sheet_add_update_home_location_item_text));
        } else {
            bottomSheetGoToHomeLocationItem.setVisibility(View.VISIBLE);
            bottomSheetAddUpdateHomeLocationItem.setItemTextView(getString(R.string.bottom_sheet_update_home_location_item_text));
        }

        // Runs after the branch above so it overrides it: with home disabled both home rows are
        // hidden whatever isUsingHomeBuffer is.
        if(!isHomeLocationEnabled){
            bottomSheetAddUpdateHomeLocationItem.setVisibility(View.GONE);
            bottomSheetGoToHomeLocationItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id; an unknown id runs no action but still reaches dismiss.
        switch (v.getId()){
            case R.id.bottom_sheet_about_us_item:
                onItemAboutUsClicked();
                break;
            case R.id.bottom_sheet_add_buffer_zone_item:
                onItemAddBufferZoneClicked();
                break;
            case R.id.bottom_sheet_add_update_home_location_item:
                onHomeScreenLocationItemClicked();
                break;
            case R.id.bottom_sheet_delete_buffer_zone_item:
                onItemDeleteBufferZoneClicked();
                break;
            case R.id.bottom_sheet_go_to_current_location_item:
                onItemGoToLocationClicked();
                break;
            case R.id.bottom_sheet_go_to_home_location_item:
                onGoToHomeScreenLocationItemClicked();
                break;
            case R.id.bottom_sheet_language_item:
                onItemLanguageClicked();
                break;
            case R.id.bottom_sheet_logout_item:
                onItemLogoutClicked();
                break;
            case R.id.bottom_sheet_show_all_item:
                onItemShowAllClicked();
                break;
        }
        // Dismisses after the action has been forwarded, so every tap closes the sheet.
        dismiss();
    }

    private void onHomeScreenLocationItemClicked() {
        // The instanceof test is also false when getActivity returns null, so a tap on a detached
        // or foreign host only dismisses.
        if(getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).setCurrentHomeLocation();

    }

    private void onGoToHomeScreenLocationItemClicked() {
        if(getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).onGotoHomeLocation();
    }

    private void onItemShowAllClicked() {
     if(getActivity() instanceof MainActivity)
         ((MainActivity) getActivity()).showAllChildren();
    }

    private void onItemDeleteBufferZoneClicked() {
        if(getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).deleteBufferZoneFromMenu();
    }

    private void onItemGoToLocationClicked() {
        if(getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).onGoToCurrentLocationBtnClicked();
    }

    private void onItemAddBufferZoneClicked() {
        // Passes the current mode so the activity can tell "go to pickup" from "add pickup".
        if(getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).onPickUpBtnClicked(isUsingBuffer);
}

    private void onItemAboutUsClicked() {
        if(getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).aboutUs();
    }

    private void onItemLanguageClicked() {
     if(getActivity() instanceof MainActivity)
         ((MainActivity) getActivity()).showLanguageNewDialog();
    }

    private void onItemLogoutClicked() {
     if(getActivity() instanceof MainActivity)
         ((MainActivity) getActivity()).logout();
    }
}
