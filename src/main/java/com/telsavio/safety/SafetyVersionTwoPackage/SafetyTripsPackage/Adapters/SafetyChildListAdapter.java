/*
 * Binds a list of child view objects to rows that show a photo, a bus color bar, the child's name,
 * a time and a trip status icon. It also offers update methods that find an item by
 * generatedUserKey, change its fields in place and refresh the list. Rows reuse their subviews
 * through a holder kept in each view's tag. Next-child flags are tracked per driver: marking one
 * child next clears isNext and isNextNotified on the other children that share its
 * driverGeneratedKey. The update loops call equals on generatedUserKey, so each item needs a
 * non-null one.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.telsavio.safety.R;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Objects.SafetyChildrenViewObject;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.SafetyTripsActivity;
import com.facebook.drawee.view.SimpleDraweeView;

public class SafetyChildListAdapter extends ArrayAdapter<SafetyChildrenViewObject> {

    /**
     * Kept as the trips activity; getView loads the bus color drawable through it.
     */
    private SafetyTripsActivity context;
    /**
     * Layout inflated for each new row; it must contain the five view ids the holder looks up.
     */
    private int resource;
    /**
     * Language choice passed to getUserFullName to pick each row's name.
     */
    private String locale;

    /**
     * The super constructor starts the adapter with no items, so rows appear only after items are
     * added through ArrayAdapter.
     */
    public SafetyChildListAdapter(@NonNull SafetyTripsActivity context, int resource, String locale) {
        super(context, resource);
        this.context = context;
        this.resource = resource;
        this.locale = locale;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Nullable
    @Override
    public SafetyChildrenViewObject getItem(int position) {
        return super.getItem(position);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call, but for a recycled row it is replaced by the one
        // stored in the view's tag.
        DateHandler dateHandler = new DateHandler();
        if (convertView == null) {
            // Inflating with attachToRoot false applies the parent's layout params without adding
            // the row to the parent; the list adds it itself.
            convertView = ((LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(resource, parent, false);
            dateHandler.childProfile = convertView.findViewById(R.id.child_profile);
            dateHandler.childBusColor = convertView.findViewById(R.id.child_color);
            dateHandler.childName = convertView.findViewById(R.id.child_name);
            dateHandler.driverTime = convertView.findViewById(R.id.bus_time);
            dateHandler.childStatus = convertView.findViewById(R.id.child_status);
            // The holder goes into the tag so later calls reuse the looked-up views instead of
            // calling findViewById again.
            convertView.setTag(dateHandler);
        } else {
            dateHandler = (DateHandler) convertView.getTag();
        }
        SafetyChildrenViewObject option = getItem(position);
        if (option != null) {

            // A recycled row may still show another child's photo, so an empty URI is set when
            // this child has no URL.
            if(option.profileImageURL!=null && !option.profileImageURL.isEmpty())
            dateHandler.childProfile.setImageURI(option.profileImageURL);
            else
                dateHandler.childProfile.setImageURI("");
            // The bar shows only when both color and status are set. mutate() gives this row its
            // own drawable state, so setting its color does not change other rows built from the
            // same resource. Color.parseColor throws IllegalArgumentException for text it cannot
            // parse, such as "#12".
            if (option.color != null && option.status != null) {
                GradientDrawable unwrappedDrawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable._safety_child_bus_color).mutate();
                unwrappedDrawable.setColor(Color.parseColor(option.color));
                dateHandler.childBusColor.setBackground(unwrappedDrawable);
                dateHandler.childBusColor.setVisibility(View.VISIBLE);
            } else dateHandler.childBusColor.setVisibility(View.GONE);
            if (option.color != null && option.status != null) {
                dateHandler.childBusColor.setVisibility(View.VISIBLE);
            } else dateHandler.childBusColor.setVisibility(View.GONE);

            dateHandler.childName.setText(option.getUserFullName(locale));

            // if the trip is ended or started
            if (option.tripId != null) {
                // nextStudent
                if (option.isNext) dateHandler.childStatus.setImageResource(R.drawable.status_icon_next);
                else setBusStatus(dateHandler.childStatus, option);

            } else {
                // A null tripId always shows the end icon, whatever the status or isNext. When
                // there is a tripId, isNext takes precedence over the status icon.
                dateHandler.childStatus.setImageResource(R.drawable.status_icon_end);

            }
            // show the time if there is one, else hide it
            if (option.time != null && !option.time.isEmpty()) {
                dateHandler.driverTime.setText(option.time);
                dateHandler.driverTime.setVisibility(View.VISIBLE);
            } else {
                dateHandler.driverTime.setVisibility(View.GONE);

            }

        }
        return convertView;
    }

    // set the view status
    public void setBusStatus(ImageView imageView, SafetyChildrenViewObject option) {
        // Maps the three known status strings to icons and null to the end icon. An unknown status
        // leaves the image as it was, which on a recycled row can be the previous child's icon.
        if (option.status != null) {

            switch (option.status) {
                case "notAvailable":
                    imageView.setImageResource(R.drawable.status_icon_not_available);

                    break;
                case "nextStudent":
                    imageView.setImageResource(R.drawable.status_icon_next);
                    break;
                case "available":
                    imageView.setImageResource(R.drawable.status_icon_available);
                    break;
                default:
                    break;
            }
        } else {
            imageView.setImageResource(R.drawable.status_icon_end);

        }
    }

    // when the child is absent
    public void updateChildIsAbsent(boolean absent, String generatedUserKey) {

        // Only the first matching item changes, and the list is refreshed even when no key
        // matches. A null generatedUserKey on an item checked before the match throws
        // NullPointerException.
        for (int i = 0; i < getCount(); i++) {
            SafetyChildrenViewObject childrenViewObject = getItem(i);
            if (childrenViewObject.generatedUserKey.equals(generatedUserKey)) {
                childrenViewObject.absent = absent;
                break;
            }
        }
        notifyDataSetChanged();


    }

    // set the status of every item with the given user key
    public void updateChildStatus(String status, String generatedUserKey) {

        // Unlike the other updates there is no break, so every item with this key gets the status.
        for (int i = 0; i < getCount(); i++) {
            SafetyChildrenViewObject childrenViewObject = getItem(i);
            if (childrenViewObject.generatedUserKey.equals(generatedUserKey)) {
                childrenViewObject.status = status;
            }
        }
        notifyDataSetChanged();
    }

    // when the trip is ended delete the status
    public void updateTripEndStatus(String studentGeneratedKey) {
        // With status null, getView hides the bus color bar. For an item that has a tripId and is
        // not next, setBusStatus then shows the end icon.
        for (int i = 0; i < getCount(); i++) {
            SafetyChildrenViewObject childrenViewObject = getItem(i);
            if (childrenViewObject.generatedUserKey.equals(studentGeneratedKey)) {
                childrenViewObject.status = null;
                break;

            }
        }
        notifyDataSetChanged();
    }

    /**
     * With a non-empty key, the matching item is marked next, and each other item clears its own
     * driver's children except the named one. Example: A and B ride with driver D, A is next, and
     * the call names B. At A the clear on D resets A, then at B the flags are set. A null or empty
     * key resets the flags on every item. A non-matching item with a null driverGeneratedKey
     * resets every item, including a match set earlier in the loop, so the result depends on item
     * order.
     */
    public void updateChildIsNext(String studentGeneratedKey) {
        for (int i = 0; i < getCount(); i++) {
            SafetyChildrenViewObject childrenViewObject = getItem(i);
            if (studentGeneratedKey != null && !studentGeneratedKey.isEmpty()) {
                if (childrenViewObject.generatedUserKey.equals(studentGeneratedKey)) {
                    childrenViewObject.isNext = true;
                    childrenViewObject.isNextNotified = true;
                } else {
                    clearIsNextForSameDriver(childrenViewObject.driverGeneratedKey, studentGeneratedKey);
                }


            } else
                clearIsNextForSameDriver(childrenViewObject.driverGeneratedKey, null);
        }
        notifyDataSetChanged();
    }

    /**
     * Same flow as updateChildIsNext, but the argument is one string tested with contains. Every
     * item whose key occurs inside it is marked next; for example "k1,k2" marks k1 and k2. A key
     * that is a substring of a listed key also matches. An empty string marks no item with a
     * non-empty key and ends with every item cleared.
     */
    public void updateChildIsNextFromList(String studentGeneratedKey) {
        for (int i = 0; i < getCount(); i++) {
            SafetyChildrenViewObject childrenViewObject = getItem(i);
            if (studentGeneratedKey != null) {
                if (studentGeneratedKey.contains(childrenViewObject.generatedUserKey)) {
                    childrenViewObject.isNext = true;
                    childrenViewObject.isNextNotified = true;
                } else {
                    clearIsNextForSameDriverByIdList(childrenViewObject.driverGeneratedKey, studentGeneratedKey);
                }


            } else
                clearIsNextForSameDriverByIdList(childrenViewObject.driverGeneratedKey, null);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the trip id on the first matching item and refreshes only when the id changed: old null
     * and new 7 refreshes, while old 5 and new 5 does not. The values are compared with equals,
     * since == on boxed Integers outside -128..127 compares references.
     */
    public void updateTripIdStatus(Integer tripId, String
            generatedUserKey) {
        boolean notify = false;
        for (int i = 0; i < getCount(); i++) {
            SafetyChildrenViewObject childrenViewObject = getItem(i);
            if (childrenViewObject.generatedUserKey.equals(generatedUserKey)) {
                if (childrenViewObject.tripId == null && tripId != null
                        || (childrenViewObject.tripId != null && tripId == null)
                        || (childrenViewObject.tripId != null && !childrenViewObject.tripId.equals(tripId)))
                    notify = true;

                childrenViewObject.tripId = tripId;
                break;

            }
        }
        if (notify) notifyDataSetChanged();
    }

    /**
     * Position serves as the id, so ids change when items move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateChildTime(String time, String studentGeneratedKey) {
        for (int i = 0; i < getCount(); i++) {
            SafetyChildrenViewObject childrenViewObject = getItem(i);
            if (childrenViewObject.generatedUserKey.equals(studentGeneratedKey)) {
                // Only the first item with the key gets the time; the list refreshes even without
                // a match.
                childrenViewObject.setTime(time);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void updateChildDroppedInHomeZone(Boolean droppedInHomeZone, String generatedUserKey) {
        for (int i = 0; i < getCount(); i++) {
            SafetyChildrenViewObject childrenViewObject = getItem(i);
            // Boxed Boolean, so a null passed in is stored as null.
            if (childrenViewObject.generatedUserKey.equals(generatedUserKey)) {
                childrenViewObject.droppedInHomeZone = droppedInHomeZone;
                break;
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Row view holder stored in each row's tag; its fields are filled only when a row is inflated.
     */
    private static class DateHandler {
        SimpleDraweeView childProfile;
        View childBusColor;
        TextView childName;
        TextView driverTime;
        ImageView childStatus;
    }

    // this method is to clear the is next if there is other different next from the same driver
    public void clearIsNextForSameDriver(String driverGeneratedKey, String studentGeneratedKey) {
        // Each item falls into one of three cases. If either driver key is null, the item is
        // reset. With a student key, items of the same driver other than that student are reset.
        // With no student key, every item of the same driver is reset. Items of other drivers keep
        // their flags. updateChildIsNext calls this once per item, so a full update makes n×n
        // checks.
        for (int i = 0; i < getCount(); i++) {
            SafetyChildrenViewObject childrenViewObject = getItem(i);

            if (driverGeneratedKey == null || childrenViewObject.driverGeneratedKey == null) {
                childrenViewObject.isNext = false;
                childrenViewObject.isNextNotified = false;

            } else if (studentGeneratedKey != null) {
                if (driverGeneratedKey.equals(childrenViewObject.driverGeneratedKey)
                        && !childrenViewObject.generatedUserKey.equals(studentGeneratedKey)) {
                    childrenViewObject.isNext = false;
                    childrenViewObject.isNextNotified = false;

                }

            } else {
                if (driverGeneratedKey.equals(childrenViewObject.driverGeneratedKey)) {
                    childrenViewObject.isNext = false;
                    childrenViewObject.isNextNotified = false;

                }
            }
        }

    }

    /**
     * Same rules as clearIsNextForSameDriver, except the students kept are those whose key occurs
     * inside the given string through contains, as in updateChildIsNextFromList.
     */
    public void clearIsNextForSameDriverByIdList(String driverGeneratedKey, String studentGeneratedKey) {
        for (int i = 0; i < getCount(); i++) {
            SafetyChildrenViewObject childrenViewObject = getItem(i);

            if (driverGeneratedKey == null || childrenViewObject.driverGeneratedKey == null) {
                childrenViewObject.isNext = false;
                childrenViewObject.isNextNotified = false;

            } else if (studentGeneratedKey != null) {
                if (driverGeneratedKey.equals(childrenViewObject.driverGeneratedKey)
                        && !studentGeneratedKey.contains(childrenViewObject.generatedUserKey)) {
                    childrenViewObject.isNext = false;
                    childrenViewObject.isNextNotified = false;

                }

            } else {
                if (driverGeneratedKey.equals(childrenViewObject.driverGeneratedKey)) {
                    childrenViewObject.isNext = false;
                    childrenViewObject.isNextNotified = false;

                }
            }
        }

    }


}
