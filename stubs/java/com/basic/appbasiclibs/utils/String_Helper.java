// Stand-in for the maker's base library com.basic.appbasiclibs, which no registry serves.
package com.basic.appbasiclibs.utils;

import android.content.Context;

public class String_Helper {
    Context mContext;

    public String_Helper(Context pContext) {
        mContext = pContext;
    }

    /**
     * True for null, the empty string or the text "null".
     */
    public boolean check_blank_data(String str) {
        return str == null || str.isEmpty() || str.equals("null");
    }
}
