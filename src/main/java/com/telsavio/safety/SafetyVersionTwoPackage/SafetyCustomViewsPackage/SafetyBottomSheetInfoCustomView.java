/*
 * Inflates the trips info item layout into itself and fills its icon and text once from the same
 * customBottomSheetAttrs styleable that the horizontal row uses. There are no setters, so the
 * row's content is fixed at construction.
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

public class SafetyBottomSheetInfoCustomView extends RelativeLayout {

    private ImageView imageView;
    private TextView textView;

    public SafetyBottomSheetInfoCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.customBottomSheetAttrs, 0, 0);
        // Index 2 holds the item text, index 0 the item icon
        String text = attributeArray.getString(2);
        Drawable icon = attributeArray.getDrawable(0);
        attributeArray.recycle();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attached as the first child, which is why getChildAt(0) below returns the layout root.
        layoutInflater.inflate(com.telsavio.safety.R.layout._safety_trips_bottom_sheet_info_item_layout, this, true);

        // The cast requires the info item layout's root to be a RelativeLayout.
        RelativeLayout rootLayout = (RelativeLayout) getChildAt(0);
        // The info layout must declare the same view ids as the horizontal item layout, since
        // these lookups reuse them.
        imageView = rootLayout.findViewById(com.telsavio.safety.R.id.horizontal_bottom_sheet_item_image_view);
        // A missing icon attribute keeps the layout's default image.
        if (icon != null) {
            imageView.setImageDrawable(icon);
        }
        textView = rootLayout.findViewById(com.telsavio.safety.R.id.horizontal_bottom_sheet_item_text_view);
        textView.setText(text);
    }
}
