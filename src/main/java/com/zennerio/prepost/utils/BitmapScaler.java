/*
 * Scales a bitmap to a target width or height and derives the other side from the same factor,
 * truncated to an int, with filtering on.
 */
package com.zennerio.prepost.utils;

import android.graphics.Bitmap;

public class BitmapScaler
{
    // scale and keep aspect ratio
    public static Bitmap scaleToFitWidth(Bitmap b, int width)
    {
        // For example, a 200x100 bitmap scaled to width 100 gets factor 0.5 and height 50.
        float factor = width / (float) b.getWidth();
        return Bitmap.createScaledBitmap(b, width, (int) (b.getHeight() * factor), true);
    }


    // scale and keep aspect ratio
    public static Bitmap scaleToFitHeight(Bitmap b, int height)
    {
        float factor = height / (float) b.getHeight();
        return Bitmap.createScaledBitmap(b, (int) (b.getWidth() * factor), height, true);
    }

}
