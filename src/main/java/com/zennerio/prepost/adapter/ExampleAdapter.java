/*
 * Binds contacts to RecyclerView rows that show initials, name and phone, passes row taps to a
 * listener, and can ask for more items as the user nears the end. The list is held by reference
 * and can be replaced through notify_data, setValues or filterList, which differ in the change
 * they announce. The constructor that takes a RecyclerView attaches a scroll listener, which calls
 * onLoadMore once and sets loading. No further load is requested until the caller calls setLoaded
 * after adding items.
 */
package com.zennerio.prepost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basic.appbasiclibs.utils.Alert_Helper;
import com.zennerio.prepost.R;
import com.zennerio.prepost.model.Contacts;
import com.zennerio.prepost.utils.OnLoadMoreListener;

import java.util.ArrayList;

public class ExampleAdapter extends RecyclerView.Adapter<ExampleAdapter.ExampleViewHolder> {
    private ArrayList<Contacts> mExampleList;
    ExampleAdapterListener listener;
    Alert_Helper ah;
    Context mCtx;
    RecyclerView recyclerView;

    //lazy load
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * How close to the end, counted in items, the last visible row must come before a load is
     * requested; see the worked check in the scroll listener.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    /**
     * True from the moment a load is requested until setLoaded is called, and it blocks repeat
     * requests while the user keeps scrolling.
     */
    private boolean loading;
    private LinearLayoutManager mManager;

    public interface ExampleAdapterListener {
        void onContactsSelected(Contacts contact);
    }

    public ExampleAdapter(Context context,ArrayList<Contacts> exampleList, ExampleAdapterListener listener) {
        mExampleList = exampleList;
        this.listener = listener;
    }

    /**
     * This form leaves mExampleList unset, so a list must be supplied through setValues,
     * notify_data or filterList before the adapter counts or binds rows.
     */
    public ExampleAdapter(Context mCtx,ExampleAdapterListener listener) {
       this.mCtx=mCtx;
        this.listener = listener;
    }
    public ExampleAdapter(Context mCtx, ArrayList<Contacts> exampleList, ExampleAdapterListener listener, RecyclerView recyclerView) {
        this.mCtx=mCtx;
        mExampleList = exampleList;
        this.listener = listener;
        this.recyclerView=recyclerView;
        // init mManager and scroll listener
        mManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: with 20 items and the last visible position at 15, 20 <= 15 + 5, so
                    // a load fires; at position 14 it does not, since 20 > 19.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // Near the end of the list, ask for more items
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered, so setLoaded must
                        // be called before a later scroll can trigger again.
                        loading = true;
                    }
                }
            });
        }
    }

    public ExampleAdapter(ArrayList<Contacts> exampleList) {
        mExampleList = exampleList;
    }

    public void notify_data(ArrayList<Contacts> exampleList, RecyclerView rview) {

        mExampleList=exampleList;
        // Announces a change over positions 0 to size-1 of the new list only; no insertions or
        // removals are reported.
        notifyItemRangeChanged(0,mExampleList.size());
    }

    public void setValues(ArrayList<Contacts> exampleList) {
        // Swaps the list without any notification, so rows change only on a later notify call or
        // layout pass.
        mExampleList = exampleList;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        // Call once newly loaded items are in the list, so the next scroll near the end can
        // request more.
        loading = false;
    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_info_item_view, parent, false);
        ExampleViewHolder evh = new ExampleViewHolder(v);
        return evh;
    }

    @Override
    public void onBindViewHolder(final ExampleViewHolder holder, int position) {
        final Contacts currentItem = mExampleList.get(position);

        String str_first_name=currentItem.getName();
        String[] split_name= str_first_name.trim().split(" +");

        String str_case;
        System.out.print("LENGTH:"+split_name.length+"@"+currentItem.getName());
        // Initials come from the first two words, e.g. "ann marie" gives "AM". Names must not be
        // blank.
        if(split_name.length>1) {
            str_case = split_name[0].toUpperCase().charAt(0)+""+split_name[1].toUpperCase().charAt(0);

        }else
            str_case=split_name[0].toUpperCase().charAt(0)+"";
        holder.my_letter.setText(str_case);
        holder.txt_displayName.setText(currentItem.getName());
        holder.txt_phoneNumber.setText(currentItem.getPhone());
        holder.phoneNumber_original.setText(currentItem.getPhone());

        holder.full_msg_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentItem is captured at bind time, and a fresh listener is set on every bind,
                // so a recycled row reports the contact it currently shows.
                listener.onContactsSelected(currentItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mExampleList.size();
    }

    public static class ExampleViewHolder extends RecyclerView.ViewHolder {
        TextView txt_displayName,txt_phoneNumber,my_letter,phoneNumber_original;
        ImageView img_call ;
        View full_msg_block;

        public ExampleViewHolder(View itemView) {
            super(itemView);
            img_call = itemView.findViewById(R.id.img_call) ;
            my_letter = itemView.findViewById(R.id.my_letter);
            txt_displayName = itemView.findViewById(R.id.displayName);
            txt_phoneNumber = itemView.findViewById(R.id.phoneNumber) ;
            full_msg_block = itemView.findViewById(R.id.full_msg_block) ;
            phoneNumber_original = itemView.findViewById(R.id.phoneNumber_original) ;

        }
    }
    /**
     * Replaces the displayed list with the one given, usually a subset built by the caller, and
     * redraws all rows.
     */
    public void filterList(ArrayList<Contacts> filteredList) {
        mExampleList = filteredList;
        notifyDataSetChanged();
    }
}
