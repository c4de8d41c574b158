/*
 * Adds nothing to AppCompatTextView: both constructors only pass their arguments to the matching
 * super constructors.
 */
package com.rallevel.christmasphotoframe2019.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of the list items.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
