/*
 * Fills list rows for children with a profile image, a color marker, the localized name, a
 * bus-status icon, an absent highlight and an optional driver time. getView inflates or recycles a
 * row, keeps its views in a Holder stored as the view tag, and then runs the setters in a fixed
 * order. The context must be a MainActivity, because rows are inflated through it and the driver
 * time is read from its childrenMap and isUsingBuffer fields.
 */
package com.telsavio.safety.SafetyVersionOnePackage.Child;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.telsavio.safety.SafetyVersionOnePackage.MainActivity;
import com.telsavio.safety.SafetyVersionOnePackage.MapChild;
import com.telsavio.safety.SafetyVersionOnePackage.RealmModels.Children;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChildListAdapter extends ArrayAdapter<Children> {

    private Context context;
    /**
     * Passed to getUserFullName so each name is shown in this locale.
     */
    private String locale;

    public ChildListAdapter(Context context, int resource,String locale) {
        super(context, resource);
        this.context = context;
        this.locale = locale;

    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public Children getItem(int position) {
        return super.getItem(position);
    }

    @NonNull
    @Override
    public View getView(int position,  @Nullable View convertView, ViewGroup parent) {

        View child = convertView;
        Children childEntry = this.getItem(position);

        Holder holder = new Holder();

        // A null convertView means there is no row to reuse, so a new row is inflated without
        // attaching it to parent and its views are looked up once and kept in the tag. A reused
        // row takes its Holder from the tag instead.
        if(child == null){
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            child = inflater.inflate(R.layout.child_row,parent,false);
            holder.childProfile =  child.findViewById(R.id.child_profile);
            holder.childColor = child.findViewById(R.id.child_color);
            holder.childName = child.findViewById(R.id.child_name);
            holder.driverTime = child.findViewById(R.id.bus_time);
            holder.childStatus = child.findViewById(R.id.child_status);
            child.setTag(holder);

        }else {
            holder = (Holder) child.getTag();
        }

        setChildColor(holder.childColor,childEntry.getColor());
        holder.childName.setText(childEntry.getUserFullName(locale));
        setBusStatus(holder.childStatus,childEntry);
        // This must run after setBusStatus because for an absent child it clears the status image,
        // and a later setBusStatus call would put an icon back.
        setChildIfAbsent(child,childEntry,holder.childStatus);
        setDriverTime(childEntry,holder.driverTime,holder.childName);

        // When there is no image, an empty URI is passed, which replaces any picture left on a
        // reused row.
        if(childEntry.realmGet$profileImageURL() != null && !childEntry.realmGet$profileImageURL().equals("")){
            holder.childProfile.setImageURI(childEntry.realmGet$profileImageURL());
        }else{
            holder.childProfile.setImageURI("");
        }

        return child;
    }

    /**
     * Tints the marker's background by multiplying it with the parsed color, for example
     * "#E7803D". A null color hides the marker but keeps its space, and Color.parseColor throws
     * IllegalArgumentException on an unparseable string.
     */
    public void setChildColor(ImageView childColor, String color){

        if(color == null){
            childColor.setVisibility(View.INVISIBLE);
        }else {

            childColor.getBackground().setColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY);
            childColor.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A null status hides the icon, and a child with a status but no color gets the end icon.
     * Otherwise the status picks the icon, and any status other than the three listed keeps
     * whatever image the view already shows.
     */
    public void setBusStatus(ImageView status, Children children){

        if(children.getStatus() == null){

            status.setVisibility(View.INVISIBLE);

        }else {
            status.setVisibility(View.VISIBLE);

            if (children.getColor() == null){
                status.setImageResource(R.drawable.status_icon_end);
            }else {
                switch (children.getStatus()) {
                    case "available":
                        status.setImageResource(R.drawable.status_icon_available);

                        break;
                    case "notAvailable":
                        status.setImageResource(R.drawable.status_icon_not_available);
                        break;
                    case "nextStudent":
                        status.setImageResource(R.drawable.status_icon_next);
                        break;

                }
            }
        }

    }

    /**
     * Looks up the child's MapChild by generatedUserKey. The time is shown only when the activity
     * is in buffer mode and that entry has a time; otherwise the view is GONE so the row gives up
     * the space.
     */
    public void setDriverTime(Children children, TextView driverTime,TextView childName){

        MapChild mapChild = ((MainActivity) context).childrenMap.get(children.realmGet$generatedUserKey());

        if(((MainActivity) context).isUsingBuffer) {
            if (mapChild.getTime() != null) {
                driverTime.setVisibility(View.VISIBLE);
                driverTime.setText(mapChild.getTime());
            } else {

                driverTime.setVisibility(View.GONE);

            }
        }else{
            driverTime.setVisibility(View.GONE);
        }
    }

    public void setChildIfAbsent(View child, Children children, ImageView childStatus){
        if(children.realmGet$absent() == true){

            child.setBackgroundColor(ContextCompat.getColor(context,R.color.red));
            childStatus.setImageResource(0);

        }else{
            // A recycled row may still have an absent child's background.
            child.setBackground(null);
        }
    }

    private static class Holder{

        SimpleDraweeView childProfile;
        ImageView childColor;
        TextView childName;
        TextView driverTime;
        ImageView childStatus;

    }



    /**
     * The position is used as the id, so ids follow list order, not the child.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
