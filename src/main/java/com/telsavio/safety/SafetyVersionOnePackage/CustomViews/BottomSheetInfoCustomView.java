/*
 * Builds an info-style bottom sheet row. It reads the item text and icon from the
 * customBottomSheetAttrs styleable, inflates its own row layout into itself and applies the two
 * values. The steps match the horizontal row view, but the layout differs and no setters are
 * offered.
 */
package com.telsavio.safety.SafetyVersionOnePackage.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavio.safety.R;

public class BottomSheetInfoCustomView extends RelativeLayout {


    private ImageView imageView;
    private TextView textView;

    public BottomSheetInfoCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.customBottomSheetAttrs, 0, 0);

        String itemText = a.getString(R.styleable.customBottomSheetAttrs_bottomSheetItemText);
        Drawable itemImage = a.getDrawable(R.styleable.customBottomSheetAttrs_bottomSheetItemIcon);


        a.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot true, the inflated root becomes child 0, which the next line reads
        // back.
        inflater.inflate(com.telsavio.safety.R.layout.bottom_sheet_info_item_layout, this, true);

        RelativeLayout layout = (RelativeLayout) getChildAt(0);

        // The lookups use the horizontal row's view IDs, so the info layout must declare views
        // with those IDs.
        this.imageView = layout.findViewById(com.telsavio.safety.R.id.horizontal_bottom_sheet_item_image_view);
        // With no image attribute, the layout's default image stays.
        if (itemImage != null)
            this.imageView.setImageDrawable(itemImage);

        this.textView = layout.findViewById(com.telsavio.safety.R.id.horizontal_bottom_sheet_item_text_view);

        this.textView.setText(itemText);

    }


}
