/*
 * Shrinks and shifts pager pages by how far each page's center sits from the pager's center. The
 * distance comes from live layout and scroll values, not the position argument.
 */
package com.zennerio.prepost.utils;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustPagerTransformer implements ViewPager.PageTransformer {

    private int maxTranslateOffsetX;
    private ViewPager viewPager;

    public CustPagerTransformer(Context context) {
        this.maxTranslateOffsetX = dp2px(context, 250);
    }

    @Override
    public void transformPage(View view, float position) {
        if (viewPager == null) {
            // The parent pager is cached on the first call and reused for every later page.
            viewPager = (ViewPager) view.getParent();
        }

        int leftInScreen = view.getLeft() - viewPager.getScrollX();
        int centerXInViewPager = leftInScreen + view.getMeasuredWidth() / 2;
        int offsetX = centerXInViewPager - viewPager.getMeasuredWidth() / 2;
        // For example, a page centered one pager width to the right gets offsetRate 0.38, scale
        // 0.62 and a leftward shift of 0.38 times the maximum offset.
        float offsetRate = offsetX * 0.38f / viewPager.getMeasuredWidth();
        float scaleFactor = 1 - Math.abs(offsetRate);
        // Beyond about 2.63 widths the scale would be zero or negative, so the page keeps its
        // previous values.
        if (scaleFactor > 0){
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setTranslationX(-maxTranslateOffsetX * offsetRate);
        }

    }

    private int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel.
        return (int) (dp * scale + 0.5f);
    }

}
