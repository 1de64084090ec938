/*
 * Builds one bottom-sheet row from XML attributes. The constructor reads a text and an icon from
 * the customBottomSheetAttrs styleable, inflates the horizontal item layout into this view, finds
 * its image and text children, and applies the values. The two setters let callers, such as the
 * options sheet, change the label or icon after inflation.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyCustomViewsPackage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavio.safety.R;

public class SafetyBottomSheetHorizontalCustomView extends RelativeLayout {

    private ImageView imageView;
    private TextView textView;

    public SafetyBottomSheetHorizontalCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both default-style arguments are 0, so values come only from the tag's attributes and
        // the theme.
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.customBottomSheetAttrs, 0, 0);
        // Index 2 holds the item text, index 0 the item icon
        String text = attributeArray.getString(2);
        Drawable icon = attributeArray.getDrawable(0);
        // Recycle only after both reads, because the TypedArray must not be used once it is
        // recycled.
        attributeArray.recycle();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated layout becomes this view's first child, which
        // getChildAt(0) relies on.
        layoutInflater.inflate(com.telsavio.safety.R.layout._safety_bottom_sheet_horizontal_item_layout, this, true);

        // The item layout's root must be a RelativeLayout, or this cast throws.
        RelativeLayout rootLayout = (RelativeLayout) getChildAt(0);
        imageView = rootLayout.findViewById(com.telsavio.safety.R.id.horizontal_bottom_sheet_item_image_view);
        // With no icon attribute, the layout's own image is left in place.
        if (icon != null) {
            imageView.setImageDrawable(icon);
        }
        textView = rootLayout.findViewById(com.telsavio.safety.R.id.horizontal_bottom_sheet_item_text_view);
        textView.setText(text);
    }

    public void setItemTextView(String text) {
        textView.setText(text);
    }

    /**
     * Replaces whatever icon the attributes set; resId must be a drawable resource.
     */
    public void setItemImageView(int resId) {
        imageView.setImageResource(resId);
    }
}
