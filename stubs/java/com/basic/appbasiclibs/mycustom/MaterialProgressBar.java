// Stand-in for the maker's base library com.basic.appbasiclibs, which no registry serves.
package com.basic.appbasiclibs.mycustom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * An indeterminate progress wheel that a layout can hold.
 */
public class MaterialProgressBar extends ProgressBar {
    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
