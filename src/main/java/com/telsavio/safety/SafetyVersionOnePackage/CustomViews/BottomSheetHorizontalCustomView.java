/*
 * A RelativeLayout row that inflates a fixed item layout into itself and fills its image and text
 * from two XML attributes of the customBottomSheetAttrs styleable. The constructor reads both
 * attributes first, then inflates the layout, then finds the image and text views inside the
 * inflated root. The two setters change those same views later, so they work only after
 * construction has found them.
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

import androidx.annotation.DrawableRes;

import com.telsavio.safety.R;

public class BottomSheetHorizontalCustomView extends RelativeLayout {


    private ImageView imageView;
    private TextView textView;

    public BottomSheetHorizontalCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only values given in the AttributeSet are read, because the default style attribute and
        // the default style resource are both 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.customBottomSheetAttrs, 0, 0);

        String itemText = a.getString(R.styleable.customBottomSheetAttrs_bottomSheetItemText);
        Drawable itemImage = a.getDrawable(R.styleable.customBottomSheetAttrs_bottomSheetItemIcon);


        // Both values are copied out before the TypedArray is recycled, and it is not touched
        // after this.
        a.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot true, the layout's root is added as this view's first child.
        inflater.inflate(com.telsavio.safety.R.layout.bottom_sheet_horizontal_item_layout, this, true);

        // Child 0 is the root just inflated, so the cast holds only while the layout's root is a
        // RelativeLayout.
        RelativeLayout layout = (RelativeLayout) getChildAt(0);

        this.imageView = layout.findViewById(com.telsavio.safety.R.id.horizontal_bottom_sheet_item_image_view);
        // Without the image attribute, the layout's own image stays.
        if (itemImage != null)
            this.imageView.setImageDrawable(itemImage);

        this.textView = layout.findViewById(com.telsavio.safety.R.id.horizontal_bottom_sheet_item_text_view);

        // If the text attribute is missing, itemText is null and the TextView shows empty text.
        this.textView.setText(itemText);

    }


    public void setItemTextView(String itemTextView) {
        this.textView.setText(itemTextView);
    }

    /**
     * Replaces whatever image came from the attribute or the layout.
     */
    public void setItemImageView(@DrawableRes int drawableResId) {

        this.imageView.setImageResource(drawableResId);
    }


}
