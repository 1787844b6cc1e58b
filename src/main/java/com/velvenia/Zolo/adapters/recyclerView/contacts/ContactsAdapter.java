/*
 * Backs a RecyclerView of contacts with the full list from setContacts and a shown subset that
 * matches the filter. One getName rule drives both the filter and the displayed name, so a contact
 * is found by exactly the text its row shows. Taps are not handled here; they go to the
 * OnContactClickListener the host passes in.
 */
package com.velvenia.Zolo.adapters.recyclerView.contacts;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.helpers.UtilsPhone;
import com.velvenia.Zolo.helpers.UtilsString;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact rows: name (username, else the phone book's name for the phone, else the phone) and
 * status. A tap goes to the host's listener. setFilter keeps the rows whose name holds the text.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {

    public interface OnContactClickListener {
        void onContactClick(ContactsModel contact);
    }

    private final Activity activity;
    private final OnContactClickListener listener;
    private List<ContactsModel> contacts = new ArrayList<>();
    private List<ContactsModel> shown = new ArrayList<>();
    private String filter;

    public ContactsAdapter(Activity activity, OnContactClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Reapplies the current filter, so new data keeps the user's search.
     */
    public final void setContacts(List<ContactsModel> contacts) {
        this.contacts = contacts;
        setFilter(filter);
    }

    /**
     * Case-insensitive substring match on getName. A null filter keeps every contact, while a
     * non-null one drops contacts whose name comes out null.
     */
    public final void setFilter(String filter) {
        this.filter = filter;
        shown = new ArrayList<>();
        for (ContactsModel contact : contacts) {
            String name = getName(contact);
            if (filter == null || (name != null && name.toLowerCase().contains(filter.toLowerCase())))
                shown.add(contact);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first available of username, phone-book name and raw phone. For example, a
     * contact with no username whose number is not in the phone book is shown and searched by that
     * number. The result is null only when the phone is null as well.
     */
    static String getName(ContactsModel contact) {
        if (contact.getUsername() != null)
            return contact.getUsername();
        String name = UtilsPhone.getContactName(contact.getPhone());
        return name != null ? name : contact.getPhone();
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        ContactsModel contact = shown.get(position);
        holder.username.setText(getName(contact));
        // Falls back to the phone number when the contact has no status.
        holder.rowText.setText(contact.getStatus() != null ? UtilsString.unescape(contact.getStatus()) : contact.getPhone());
        holder.itemView.setOnClickListener(v -> listener.onContactClick(contact));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    static class ContactViewHolder extends RecyclerView.ViewHolder {
        final TextView username;
        final TextView rowText;

        ContactViewHolder(View itemView) {
            super(itemView);
            username = itemView.findViewById(R.id.username);
            rowText = itemView.findViewById(R.id.rowText);
            // The counter in the shared row layout is not used for contacts.
            itemView.findViewById(R.id.rowCounter).setVisibility(View.GONE);
        }
    }
}
