// Stand-in for QuickSideBar's QuickSideBarTipsView (com.bigkoo.quicksidebar): shows the touched letter.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class QuickSideBarTipsView extends TextView {

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    /** Shows the letter; position and y are accepted for the caller's sake and not used. */
    public void setText(String letter, int position, float y) {
        setText(letter);
    }
}
