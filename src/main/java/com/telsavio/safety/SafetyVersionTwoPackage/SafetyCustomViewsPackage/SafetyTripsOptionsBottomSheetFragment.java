/*
 * Shows the trips screen's options menu as a bottom sheet. setupDialog inflates the menu, looks up
 * nine item rows, registers this fragment as their shared click listener, and hides, shows or
 * relabels rows from flags on the active user loaded through the application's database helper.
 * onClick maps the clicked row's id to a private handler that forwards to the hosting
 * SafetyTripsActivity, then dismisses the sheet. Each handler does nothing when the host is some
 * other activity.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyCustomViewsPackage;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.telsavio.safety.R;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyDatabasePackage.SafetyDatabaseDtoPackage.SafetyUsersDB;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyMainClass;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SafetyTripsOptionsBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {


    /**
     * The item rows are null until setupDialog assigns them.
     */
    SafetyBottomSheetHorizontalCustomView bottomSheetAddBufferZoneItem, bottomSheetGoToBufferZoneItem;
    SafetyBottomSheetHorizontalCustomView bottomSheetGoToCurrentLocationItem;
    SafetyBottomSheetHorizontalCustomView bottomSheetAddUpdateHomeLocationItem, bottomSheetGoToHomeLocationItem;
    SafetyBottomSheetHorizontalCustomView bottomSheetShowAllItem;
    SafetyBottomSheetHorizontalCustomView bottomSheetAboutUsItem, bottomSheetLanguageItem, bottomSheetLogoutItem;

    /**
     * The application object, cast in setupDialog and used only to reach the database functions.
     */
    SafetyMainClass safetyMainClass;

    /**
     * Kept so that the framework can recreate the fragment.
     */
    public SafetyTripsOptionsBottomSheetFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the dialog exists, since setStyle has no effect afterwards.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // The application context must be a SafetyMainClass, or this cast throws.
        safetyMainClass = (SafetyMainClass)getActivity().getApplicationContext();

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout._safety_trips_options_bottom_sheet_layout, null);
        contentView.setBackgroundColor(getResources().getColor(R.color.transparent_color));

        dialog.setContentView(contentView);

        //Set dimAmount value to dim the background of the dialog
        dialog.getWindow().setDimAmount(0.3f);

        // Valid only after setContentView, when the content has its sheet container as parent.
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);


        // Each id must exist in the options layout as a SafetyBottomSheetHorizontalCustomView;
        // otherwise the assignment cast or the later listener calls fail.
        bottomSheetAddBufferZoneItem = contentView.findViewById(R.id.bottom_sheet_add_buffer_zone_item);
        bottomSheetGoToBufferZoneItem = contentView.findViewById(R.id.bottom_sheet_go_to_buffer_zone_item);

        bottomSheetGoToCurrentLocationItem = contentView.findViewById(R.id.bottom_sheet_go_to_current_location_item);

        bottomSheetAddUpdateHomeLocationItem = contentView.findViewById(R.id.bottom_sheet_add_update_home_location_item);
        bottomSheetGoToHomeLocationItem = contentView.findViewById(R.id.bottom_sheet_go_to_home_location_item);
        bottomSheetShowAllItem = contentView.findViewById(R.id.bottom_sheet_show_all_item);
        bottomSheetAboutUsItem = contentView.findViewById(R.id.bottom_sheet_about_us_item);
        bottomSheetLanguageItem = contentView.findViewById(R.id.bottom_sheet_language_item);
        bottomSheetLogoutItem = contentView.findViewById(R.id.bottom_sheet_logout_item);

        // One listener serves all nine rows; onClick tells them apart by view id.
        bottomSheetAddUpdateHomeLocationItem.setOnClickListener(this);
        bottomSheetGoToBufferZoneItem.setOnClickListener(this);
        bottomSheetGoToHomeLocationItem.setOnClickListener(this);
        bottomSheetShowAllItem.setOnClickListener(this);
        bottomSheetAboutUsItem.setOnClickListener(this);
        bottomSheetLanguageItem.setOnClickListener(this);
        bottomSheetLogoutItem.setOnClickListener(this);
        bottomSheetAddBufferZoneItem.setOnClickListener(this);
        bottomSheetGoToCurrentLocationItem.setOnClickListener(this);

        // The visibility and label decisions below all read flags from this user.
        SafetyUsersDB activeUser = safetyMainClass.getSafetyDataBaseFunctions().grabActiveUser();

        // Exactly one of the two buffer zone rows is shown: "go to" when a pickup location exists,
        // and "add" otherwise.
        if(activeUser.realmGet$hasPickupLocation()){
            bottomSheetAddBufferZoneItem.setVisibility(View.GONE);
            bottomSheetGoToBufferZoneItem.setVisibility(View.VISIBLE);
        }
        else {
            bottomSheetAddBufferZoneItem.setVisibility(View.VISIBLE);
            bottomSheetGoToBufferZoneItem.setVisibility(View.GONE);
        }

        // This only turns the two home rows on. When the flag is false, their visibility stays
        // whatever the layout declares.
        if (activeUser.realmGet$parentCustomLocationEnabled()){
            bottomSheetAddUpdateHomeLocationItem.setVisibility(View.VISIBLE);
            bottomSheetGoToHomeLocationItem.setVisibility(View.VISIBLE);
        }

        // If the user has neither a home location nor a pending request, the label is the
        // add/update text; if either flag is true, it is the update text. The label is set even
        // when the row is hidden.
        if(!activeUser.realmGet$hasHomeLocation() && !activeUser.realmGet$hasRequestedHomeLocation()){
            bottomSheetAddUpdateHomeLocationItem.setItemTextView(getString(R.string.bottom_sheet_add_update_home_location_item_text));

        }
        else {
            bottomSheetAddUpdateHomeLocationItem.setItemTextView(getString(R.string.bottom_sheet_update_home_location_item_text));

        }
    }

    /**
     * An id not listed falls through without an action, but dismiss still runs, so any click
     * closes the sheet after its handler has been called.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bottom_sheet_about_us_item:
                onItemAboutUsClicked();
                break;

            case R.id.bottom_sheet_add_buffer_zone_item:
                onItemAddPickupLocationClicked();
                break;

            case R.id.bottom_sheet_add_update_home_location_item:
                onItemAddHomeLocationClicked();
                break;

            case R.id.bottom_sheet_go_to_buffer_zone_item:
                onItemGoToPickupLocationClicked();
                break;

            case R.id.bottom_sheet_go_to_current_location_item:
                onItemGoToLocationClicked();
                break;

            case R.id.bottom_sheet_go_to_home_location_item:
                onItemGoToHomeLocationClicked();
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
        dismiss();
    }


    /**
     * Reached from the home location row, whose label depends on the user's home flags; the
     * instanceof check guards the cast.
     */
    private void onItemAddHomeLocationClicked(){
        if(getActivity() instanceof SafetyTripsActivity){
            ((SafetyTripsActivity)getActivity()).onAddHomeLocationClicked();
        }
    }

    private void onItemGoToHomeLocationClicked(){
        if(getActivity() instanceof SafetyTripsActivity){
            ((SafetyTripsActivity)getActivity()).onGoToHomeLocationClicked();
        }
    }

    /**
     * Like every handler here, this is a no-op unless the host activity is a SafetyTripsActivity.
     */
    private void onItemShowAllClicked(){
        if(getActivity() instanceof SafetyTripsActivity){
            ((SafetyTripsActivity)getActivity()).onShowAllBusesClicked();
        }
    }

    private void onItemGoToLocationClicked(){
        if(getActivity() instanceof SafetyTripsActivity){
            ((SafetyTripsActivity)getActivity()).onGoToCurrentLocationClicked();
        }
    }

    /**
     * Reached from the add buffer zone row, which is visible only when the user has no pickup
     * location.
     */
    private void onItemAddPickupLocationClicked(){
        if(getActivity() instanceof SafetyTripsActivity){
            ((SafetyTripsActivity)getActivity()).onAddPickupLocationClicked();
        }
    }


    /**
     * Reached from the go-to buffer zone row, which is visible only when the user has a pickup
     * location.
     */
    private void onItemGoToPickupLocationClicked() {
        if(getActivity() instanceof SafetyTripsActivity){
            ((SafetyTripsActivity)getActivity()).onGotoPickUpLocationClicked();
        }
    }

    private void onItemAboutUsClicked(){
        if(getActivity() instanceof SafetyTripsActivity){
            ((SafetyTripsActivity)getActivity()).onAboutUsClicked();
        }
    }

    /**
     * The language dialog belongs to the activity, so it can still be shown after onClick
     * dismisses this sheet.
     */
    private void onItemLanguageClicked(){
        if(getActivity() instanceof SafetyTripsActivity){
            ((SafetyTripsActivity)getActivity()).showLanguageNewDialog();
        }
    }

    /**
     * Logout is delegated entirely to the activity, and the sheet is dismissed afterwards like
     * every other item.
     */
    private void onItemLogoutClicked(){
        if(getActivity() instanceof SafetyTripsActivity){
            ((SafetyTripsActivity)getActivity()).onLogoutClicked();
        }
    }
}
