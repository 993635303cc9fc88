package com.talmezo.android.target9.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talmezo.android.target9.utils.CommonUtilities;

/**
 * A TextView that can switch to one of the app's asset fonts.
 */
public class CustomTextviews extends TextView {

    public CustomTextviews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomTypeface(CommonUtilities.TYPE_FACE typeFace, int style) {
        setTypeface(CommonUtilities.getTypeface(getContext(), typeFace), style);
    }
}
