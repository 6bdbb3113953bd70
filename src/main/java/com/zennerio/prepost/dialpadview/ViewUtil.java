package com.zennerio.prepost.dialpadview;

import android.graphics.Paint;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

/** A collection of utility methods for dealing with Views. */
public class ViewUtil {

    private ViewUtil() {
    }

    /**
     * Resize the text size of the provided view so that the text content fits within the width of
     * the view. This operation modifies the contents of the view. It reduces the point size of the
     * text until it is narrower than the view.
     */
    public static void resizeText(TextView view, int originalTextSize, int minTextSize) {
        final Paint paint = view.getPaint();
        final int width = view.getWidth();
        // The width is zero before layout, and no fit can be measured then.
        if (width == 0) return;
        // Reset the text size to the original size
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        // The text is measured at the original size, so 300px of width and 400px of text give
        // 0.75. Empty text makes this infinity, which skips the shrink.
        float ratio = width / paint.measureText(view.getText().toString());
        Log.d("TAG-RATIO", ratio + "");
        // Scale down in proportion, never below minTextSize. For example, 40 × 0.75 gives 30.
        if (ratio <= 1.0f) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    Math.max(minTextSize, originalTextSize * ratio));
        }
    }
}
