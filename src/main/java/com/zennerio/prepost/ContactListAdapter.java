/*
 * Backs a RecyclerView of contacts. A null entry in the list becomes a loading row with a progress
 * bar, and any other entry becomes a contact row with initials, name, number and a call button.
 * When the RecyclerView already has a LinearLayoutManager, a scroll listener asks the load-more
 * listener for the next page and then blocks further requests until the owner calls setLoaded. The
 * loading flag starts true, so no page is requested before the first setLoaded call. Call taps
 * reach the CallAdapterListener as a row position.
 */
package com.zennerio.prepost;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basic.appbasiclibs.mycustom.MaterialProgressBar;
import com.basic.appbasiclibs.utils.Alert_Helper;
import com.basic.appbasiclibs.utils.Bitmap_Helper;
import com.basic.appbasiclibs.utils.Date_Helper;
import com.basic.appbasiclibs.utils.String_Helper;
import com.basic.appbasiclibs.utils.Utility_Function;
import com.zennerio.prepost.utils.DB_Helper;
import com.zennerio.prepost.utils.WebService;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactListAdapter extends RecyclerView.Adapter {

    Context mContext;
    Activity act;
    /**
     * Only stored and returned through setTotalRecords and getTotalRecords; the paging trigger
     * does not compare against it.
     */
    int total_records;
    /**
     * View type returned for null list entries; VIEW_ITEM (1) marks real contacts.
     */
    private final int VIEW_PROG = 0;
    private ArrayList<ContactsInfo> contactsInfoList;
    RecyclerView recyclerView;
    Alert_Helper ah = null;
    String_Helper sh = null;
    Utility_Function uf=null;
    Bitmap_Helper bh=null;
    DB_Helper mydb;
    Date_Helper dth = null;
    HashMap<Integer, MyViewHolder> holderlist;


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * While true, scrolling to the end does not request another page; setLoaded clears it.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    LinearLayoutManager linearLayoutManager;


    private final int VIEW_ITEM = 1;

    CallAdapterListener mListener;

    public interface CallAdapterListener {
        public void onCallClick(int position);
    }


    /**
     * The paging listener is attached only if the RecyclerView's layout manager is set before this
     * constructor runs and is a LinearLayoutManager; otherwise onLoadMore is never called.
     */
    public ContactListAdapter(ArrayList<ContactsInfo> contactsInfoList, Context mContext, Activity act1, RecyclerView recyclerView, CallAdapterListener listener) {
        this.loading = true;
        this.contactsInfoList = contactsInfoList;
        this.mContext = mContext;
        this.act = act1;
        this.recyclerView = recyclerView;
        this.mListener = listener;
        ah = new Alert_Helper(mContext);
        sh = new String_Helper(mContext);
        uf = new Utility_Function(mContext);
        bh=new Bitmap_Helper(mContext);
        mydb = new DB_Helper(mContext,act);
        dth = new Date_Helper();
        mydb.GET_LOGIN_USER_DETAILS();
        holderlist = new HashMap<>();
        holderlist.clear();
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Example: 10 rows on screen starting at position 40 of 50 gives 10 + 40 >=
                    // 50, so the next page is requested.
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                    Log.d("VISIBLE", visibleItemCount + "@" + firstVisibleItem + "=" + totalItemCount);

                    // request the next page once the end of the list is in view
                    if (!loading
                            && (visibleItemCount + firstVisibleItem) >= totalItemCount

                            ) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so the trigger stays off until
                        // setLoaded.
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The owner shows a spinner by adding a null entry, which binds a ProgressViewHolder.
        return contactsInfoList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public int getItemCount() {
        return contactsInfoList.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Re-arms the scroll trigger; call it after a page has been appended (and any null spinner
     * entry removed).
     */
    public void setLoaded() {
        this.loading = false;
    }
    public void setTotalRecords(int total) {
        this.total_records = total;
    }
    public int getTotalRecords()
    {
        return total_records;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contact_info_item_view, parent, false);

            recyclerView = (RecyclerView) parent;
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // Forces each contact row to the parent's current width, whatever the layout XML says.
            lp.width = parent.getWidth();
            itemView.setLayoutParams(lp);
            return new MyViewHolder(itemView);
        } else {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_comment_item_loading, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        if (holder1 instanceof MyViewHolder) {
            // In developer mode every bind pops an alert.
            if (WebService.DEVELOPER_MODE) {
                ah.alert("Bind");
            }

            MyViewHolder holder = (MyViewHolder) holder1;

            ContactsInfo tmp_contactinfo = contactsInfoList.get(position);

            // initials: first letter of the first one or two words of the name
            String temp = tmp_contactinfo.getDisplayName();
            // The name must be non-null and not blank, or charAt(0) throws. "Ada King" gives "AK"
            // and "Ada" gives "A".
            String[] splitStr = temp.trim().split(" +");
            System.out.print("LENGTH:"+splitStr.length+"@"+tmp_contactinfo.getDisplayName());
            temp = "";
            if(splitStr.length>1)
            {
                temp = temp+splitStr[0].toUpperCase().charAt(0) + ""+splitStr[1].toUpperCase().charAt(0);
            }
            else
            {
                temp = temp+splitStr[0].toUpperCase().charAt(0);
            }
            holder.my_letter.setText(temp);

            holder.txt_displayName.setText(tmp_contactinfo.getDisplayName());
            holder.txt_phoneNumber.setText(tmp_contactinfo.getPhoneNumber());

            // The position is captured when the row is bound, so onCallClick receives the index as
            // it was at that bind.
            holder.img_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onCallClick(position);
                }
            });

        } else {
            ((ProgressViewHolder) holder1).progressBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Holds the four views of a contact row, looked up once when the row is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        ImageView img_call;
        TextView txt_displayName, txt_phoneNumber,my_letter;


        public MyViewHolder(View view) {
            super(view);
            img_call = view.findViewById(R.id.img_call);
            my_letter = view.findViewById(R.id.my_letter);
            txt_displayName = view.findViewById(R.id.displayName);
            txt_phoneNumber = view.findViewById(R.id.phoneNumber);

      }
    }

    /**
     * Holds the spinner of a loading row.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public MaterialProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress_wheel);
        }
    }

    /**
     * Converts dp to pixels with the screen density, e.g. 8 dp at density 2.0 gives 16.0.
     */
    private float dp(int value) {
        return (value * mContext.getResources().getDisplayMetrics().density);
    }
    /**
     * Ids follow position, so an item that moves gets a different id.
     */
    @Override
    public long getItemId(int position) {

        return position;

    }

}
