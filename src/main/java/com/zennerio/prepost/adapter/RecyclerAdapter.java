/*
 * Binds contacts to RecyclerView rows showing initials, name and phone number. The list in cont is
 * what gets displayed, and filterList can replace it. arraylist keeps a copy of the list passed to
 * the constructor, taken once. Each position gets its own view type and each holder is marked not
 * recyclable, so holders are never shared between positions.
 */
package com.zennerio.prepost.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerio.prepost.R;
import com.zennerio.prepost.model.Contacts;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
    Contacts contact;
    View vv;

    private LayoutInflater layoutInflater;
    public List<Contacts> cont;
    boolean checked = false;
    RecyclerAdapterListener mListener;

    public interface RecyclerAdapterListener {
        void onCallClick(int position);
    }
    public RecyclerAdapter(LayoutInflater layoutInflater, List<Contacts> cont, RecyclerAdapterListener listener) {
        this.layoutInflater = layoutInflater;
        this.cont = cont;
        // arraylist is a separate ArrayList holding the same contact objects, so later
        // replacements of cont through filterList leave it with the original entries.
        this.arraylist = new ArrayList<Contacts>();
        this.arraylist.addAll(cont);
        mListener = listener;
    }

    public void filterList(ArrayList<Contacts> filteredList) {
        // The given list is displayed directly, not copied, so later changes the caller makes to
        // it show up on the next redraw.
        cont = filteredList;
        notifyDataSetChanged();
    }


    private ArrayList<Contacts> arraylist;

    @Override
    public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = layoutInflater.inflate(R.layout.contact_info_item_view, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type means no two positions share a type, so a holder
        // built for one position is never bound to another.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerAdapter.ViewHolder holder, int position) {
        // contact holds only the most recently bound contact and is overwritten on every bind.
        contact = cont.get(position);
        String str_first_name=contact.getName();
        String[] split_name= str_first_name.trim().split(" +");
        String str_case;
        System.out.print("LENGTH:"+split_name.length+"@"+contact.getName());
        // Initials come from the first two words, e.g. "ann marie" gives "AM" and "bob" gives "B".
        // Names must not be blank.
        if(split_name.length>1) {
            str_case = split_name[0].toUpperCase().charAt(0)+""+split_name[1].toUpperCase().charAt(0);

        }else
            str_case=split_name[0].toUpperCase().charAt(0)+"";
        holder.my_letter.setText(str_case);
        holder.txt_displayName.setText(contact.getName());
        holder.txt_phoneNumber.setText(contact.getPhone());
        holder.phoneNumber_original.setText(contact.getPhone());

        // The call icon gets a handler that does nothing, so mListener's onCallClick is not
        // invoked from these rows.
        holder.img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever filtering moves it to another
        // place.
        return position;
    }

    @Override
    public int getItemCount() {
        return cont.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_displayName,txt_phoneNumber,my_letter,phoneNumber_original;
        ImageView img_call ;

        public ViewHolder(View view) {

            super(view);
            // Keeps this holder out of the recycle pool once its row scrolls off, so every newly
            // shown row gets a new holder from onCreateViewHolder.
            setIsRecyclable(false);
            img_call = view.findViewById(R.id.img_call) ;
            my_letter = view.findViewById(R.id.my_letter);
            txt_displayName = view.findViewById(R.id.displayName);
            txt_phoneNumber = view.findViewById(R.id.phoneNumber) ;
            phoneNumber_original = view.findViewById(R.id.phoneNumber_original) ;
        }
    }
}
