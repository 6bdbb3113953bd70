/*
 * Turns a click on a text span into a no-argument callback. The clicked view is dropped, and a
 * null listener makes clicks do nothing.
 */
package com.zennerio.prepost.utils;

import android.text.style.ClickableSpan;
import android.view.View;

public class ClickSpan extends ClickableSpan {


    private OnClickListener_Click_Span mListener;

    public ClickSpan(OnClickListener_Click_Span listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (mListener != null) mListener.onClick();
    }

    public interface OnClickListener_Click_Span {
        void onClick();
    }
}
