/*
 * Supplies rows for a list widget from a list of credit amount models, showing each model's title
 * in a single text view per row. The list is held by reference, so the count and the items follow
 * any change the caller makes to it. The constructor also builds helper objects and runs a user
 * lookup on the database helper before any row is drawn.
 */
package com.zennerio.prepost.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.basic.appbasiclibs.utils.String_Helper;
import com.basic.appbasiclibs.utils.Utility_Function;
import com.zennerio.prepost.R;
import com.zennerio.prepost.model.ModelCreditAmount;
import com.zennerio.prepost.utils.DB_Helper;

import java.util.ArrayList;

public class AdapterCreditAmount extends BaseAdapter {

    Context mContext;
    Activity act;
    private final ArrayList<ModelCreditAmount> credit_amounts;
    String_Helper sh;
    Utility_Function uf;
    LayoutInflater inflater;
    int tmp_pos;
    DB_Helper mydb;

    public AdapterCreditAmount(Context context,Activity act, ArrayList<ModelCreditAmount> credit_amounts) {
        this.mContext=context;
        this.act=act;
        this.credit_amounts = credit_amounts;
        sh = new String_Helper(context);
        uf = new Utility_Function(mContext);
        mydb = new DB_Helper(mContext);
        mydb.GET_LOGIN_USER_DETAILS();
    }

    @Override
    public int getCount() {
        return credit_amounts.size();
    }

    @Override
    public Object getItem(int i) {
        return credit_amounts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so the ids do not tell items apart.
        return 0;
    }

    @Override
    public View getView(int i, View view2, ViewGroup viewGroup) {
        // A new row is inflated on each call, and the recycled view passed in as view2 is not
        // reused, so each row is built fresh from the layout.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.credit_amount_item, viewGroup, false);
        TextView txt= rowView.findViewById(R.id.txt_cabin_type);
        txt.setText(credit_amounts.get(i).credit_amount_title());
        return rowView;
    }
}
