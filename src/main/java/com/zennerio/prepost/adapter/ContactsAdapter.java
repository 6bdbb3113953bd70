/*
 * Shows a searchable list of contacts in a RecyclerView, each row with the contact's initials,
 * name and phone number, and passes row taps to a listener. The full list is kept unchanged while
 * a second reference holds what is displayed. The filter built by getFilter computes a subset on a
 * background thread and swaps it in on the UI thread. After that, binding, the item count and the
 * click lookup all read that subset.
 */
package com.zennerio.prepost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerio.prepost.R;
import com.zennerio.prepost.model.Contacts;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.MyViewHolder> implements Filterable {

    private Context context;
    private List<Contacts> contactList;
    /**
     * The list currently on screen; every position given to binding or to a row click indexes into
     * this list, not into contactList.
     */
    private List<Contacts> contactListFiltered;
    private ContactsAdapterListener listener;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_displayName,txt_phoneNumber,my_letter,phoneNumber_original;
        ImageView img_call ;

        public MyViewHolder(View view) {
            super(view);
            img_call = itemView.findViewById(R.id.img_call) ;
            my_letter = itemView.findViewById(R.id.my_letter);
            txt_displayName = itemView.findViewById(R.id.displayName);
            txt_phoneNumber = itemView.findViewById(R.id.phoneNumber) ;
            phoneNumber_original = itemView.findViewById(R.id.phoneNumber_original) ;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped contact is read from the filtered list at the holder's current
                    // position, so after filtering the listener gets the contact actually
                    // displayed. A row without a position, mid refresh, reports nothing.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onContactsSelected(contactListFiltered.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public ContactsAdapter(Context context, List<Contacts> contactList, ContactsAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.contactList = contactList;
        // Both fields start as the same list. Filtering only reassigns contactListFiltered, on the
        // UI thread in publishResults, and never modifies contactList.
        this.contactListFiltered = contactList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_info_item_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Reads from the displayed list, so after a search the position refers to the n-th match
        // rather than the n-th contact overall.
        final Contacts contact = contactListFiltered.get(position);

        String str_first_name = contact.getName();
        // trim drops outer spaces and the " +" pattern treats a run of spaces as one separator, so
        // "  ann   lee " splits into exactly two words.
        String[] split_name = str_first_name.trim().split(" +");

        String str_case;
        System.out.print("LENGTH:" + split_name.length + "@" + contact.getName());
        // Initials come from the first two space-separated words, e.g. "ann marie lee" gives "AM"
        // and "bob" gives "B". Names must not be blank, or split_name[0] is empty.
        if (split_name.length > 1) {
            str_case = split_name[0].toUpperCase().charAt(0) + "" + split_name[1].toUpperCase().charAt(0);
        } else
            str_case = split_name[0].toUpperCase().charAt(0) + "";

        holder.my_letter.setText(str_case);
        holder.txt_displayName.setText(contact.getName());
        holder.txt_phoneNumber.setText(contact.getPhone());
        holder.phoneNumber_original.setText(contact.getPhone());

        // The call icon gets a handler that does nothing, and a new one is set on every bind, so
        // taps on the icon do not reach the row listener.
        holder.img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    @Override
    public int getItemCount() {
        // The count follows the displayed list, so after a search it is the number of matches.
        return contactListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call and always reads contactList, which filtering never
        // changes, so each query starts from the full set, not from the previous result.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<Contacts> resultList;
                // An empty query yields the full list object itself rather than a copy, which
                // restores the unfiltered display.
                if (charString.isEmpty()) {
                    resultList = contactList;
                } else {
                    List<Contacts> filteredList = new ArrayList<>();
                    for (Contacts row : contactList) {

                        // here we are looking for name or phone number match
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || row.getPhone().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The reassignment happens here on the UI thread, followed by a whole-set change
                // notice, so the RecyclerView re-reads the count and every row from the new list.
                contactListFiltered = (ArrayList<Contacts>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Implemented by the caller to receive the tapped contact, which is taken from the displayed
     * list.
     */
    public interface ContactsAdapterListener {
        void onContactsSelected(Contacts contact);
    }
}
