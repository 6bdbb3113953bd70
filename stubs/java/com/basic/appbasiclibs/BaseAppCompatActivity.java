// Stand-in for the maker's base library com.basic.appbasiclibs, which no registry serves.
package com.basic.appbasiclibs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.basic.appbasiclibs.utils.Alert_Helper;
import com.basic.appbasiclibs.utils.Bitmap_Helper;
import com.basic.appbasiclibs.utils.String_Helper;
import com.basic.appbasiclibs.utils.Utility_Function;

/**
 * AppCompat activity that hands its subclasses the activity, its context and the helpers.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
    public Context mContext;
    public Activity act;
    public Intent intent;
    public String_Helper sh;
    public Utility_Function uf;
    public Alert_Helper ah;
    public Bitmap_Helper bh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        mContext = this;
        sh = new String_Helper(this);
        uf = new Utility_Function(this);
        ah = new Alert_Helper(this);
        bh = new Bitmap_Helper(this);
    }
}
