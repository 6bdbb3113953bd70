package com.zennerio.prepost.dialpadview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dial field. After a text context-menu action (paste, cut) it tells its host screen.
 */
public class DigitsEditText extends ResizingTextEditText {

    public interface OnTextContextMenuClickListener {
        void onTextContextMenuClickListener(int which);
    }

    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean handled = super.onTextContextMenuItem(id);
        if (getContext() instanceof OnTextContextMenuClickListener) {
            ((OnTextContextMenuClickListener) getContext()).onTextContextMenuClickListener(id);
        }
        return handled;
    }
}
