// Stand-in for the maker's animated check box library, which is not served here: a plain
// CheckBox without the animation.
package com.lantevik.library.CheckBok;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class SmoothCheckBox extends CheckBox {
    public SmoothCheckBox(Context context) { super(context); }

    public SmoothCheckBox(Context context, AttributeSet attrs) { super(context, attrs); }
}
