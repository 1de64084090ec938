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

        // Indexes 2 and 0 are positions in customBottomSheetAttrs, so reordering that styleable
        // changes what is read here.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.customBottomSheetAttrs, 0, 0);

        // index 2: item text, index 0: item image
        String itemTextView = a.getString(2);
        Drawable imageView = a.getDrawable(0);


        // Both values are read before recycling, because the TypedArray must not be used
        // afterwards.
        a.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(com.telsavio.safety.R.layout.bottom_sheet_horizontal_item_layout, this, true);

        // The layout is attached to this view, so it is the first and only child at this point.
        RelativeLayout layout = (RelativeLayout) getChildAt(0);

        this.imageView = layout.findViewById(com.telsavio.safety.R.id.horizontal_bottom_sheet_item_image_view);
        // This tests the local drawable, which shadows the field. Without the attribute, the
        // layout's own image stays.
        if (imageView != null)
            this.imageView.setImageDrawable(imageView);

        this.textView = layout.findViewById(com.telsavio.safety.R.id.horizontal_bottom_sheet_item_text_view);

        this.textView.setText(itemTextView);

    }


    public void setItemTextView(String itemTextView) {
        this.textView.setText(itemTextView);
    }

    public void setItemImageView(@DrawableRes int drawableResId) {

        this.imageView.setImageResource(drawableResId);
    }


}
