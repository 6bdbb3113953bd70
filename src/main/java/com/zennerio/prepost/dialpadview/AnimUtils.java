/*
 * Holds one shared animation interpolator built from a cubic Bézier path with fixed control
 * points.
 */
package com.zennerio.prepost.dialpadview;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public class AnimUtils {

    public static final Interpolator EASE_OUT_EASE_IN =
        PathInterpolatorCompat.create(0.4f, 0f, 0.2f, 1f);
}
