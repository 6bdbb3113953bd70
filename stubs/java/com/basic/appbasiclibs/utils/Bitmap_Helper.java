// Stand-in for the maker's base library com.basic.appbasiclibs, which no registry serves.
package com.basic.appbasiclibs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class Bitmap_Helper {
    Context mContext;

    public Bitmap_Helper(Context pContext) {
        mContext = pContext;
    }

    public Bitmap bitmap_from_drawable(int drawable_id) {
        return BitmapFactory.decodeResource(mContext.getResources(), drawable_id);
    }

    /**
     * The bitmap's shape drawn in the one given colour.
     */
    public static Drawable getTintedDrawable(Context context, Bitmap bitmap, int color) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return drawable;
    }
}
