package com.zennerio.prepost.dialpadview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.zennerio.prepost.R;

/**
 * An EditText that uses a simple algorithm to set the correct size of text to fit in its view by
 * decreasing the text size until the text fits, down to a minimum text size.
 */
public class ResizingTextEditText extends AppCompatEditText {

    /** The default size of the text in this view. */
    private final int mOriginalTextSize;

    /** The minimum size of the text in this view. */
    private final int mMinTextSize;

    public ResizingTextEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is read before any resize, so it holds the styled size that every later fit starts
        // from.
        mOriginalTextSize = (int) getTextSize();
        TypedArray textSizeAttribute = context.obtainStyledAttributes(attrs,
                R.styleable.ResizingText);
        // Without the attribute the minimum equals the original size, so the text never shrinks.
        // The typed array must be recycled after it is read.
        mMinTextSize = (int) textSizeAttribute.getDimension(0, mOriginalTextSize);
        textSizeAttribute.recycle();
    }

    /**
     * When the text changes, shrink the size of the dialpad number so that the text fits.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // This runs after every edit, so typing and deleting both re-fit the text.
        ViewUtil.resizeText(this, mOriginalTextSize, mMinTextSize);
    }

    /**
     * If the view changes size, reset the text size to the original size, then shrink to fit.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A change in width changes the fit even when the text stays the same.
        ViewUtil.resizeText(this, mOriginalTextSize, mMinTextSize);
    }
}
