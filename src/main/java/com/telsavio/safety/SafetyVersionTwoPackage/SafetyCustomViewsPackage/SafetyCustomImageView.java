/*
 * An AppCompatImageView that adds nothing; it keeps only the two-argument constructor that layout
 * inflation calls.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyCustomViewsPackage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SafetyCustomImageView extends AppCompatImageView {

    public SafetyCustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
