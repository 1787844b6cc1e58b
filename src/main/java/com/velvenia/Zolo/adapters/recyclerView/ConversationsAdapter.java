/*
 * Backs a RecyclerView of conversations with the full list given by setConversations and a shown
 * subset that matches the filter; the RecyclerView callbacks read only the subset. For a group
 * conversation, filtering and binding both look up the stored GroupsModel by group id, so the
 * group's name and avatar win over the conversation's own fields. removeConversation rebuilds the
 * full list without one id and reapplies the filter. Binding loads the avatar through Glide, with
 * a letter drawable as placeholder and error image. It also wires two taps: the row opens
 * MessagesActivity, and the avatar opens ProfilePreviewActivity.
 */
package com.velvenia.Zolo.adapters.recyclerView;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.velvenia.Zolo.R;
import com.velvenia.Zolo.activities.messages.MessagesActivity;
import com.velvenia.Zolo.activities.profile.ProfileActivity;
import com.velvenia.Zolo.activities.profile.ProfilePreviewActivity;
import com.velvenia.Zolo.app.EndPoints;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.glide.GlideApp;
import com.velvenia.Zolo.models.groups.GroupsModel;
import com.velvenia.Zolo.models.messages.ConversationsModel;
import com.velvenia.Zolo.ui.TextDrawable;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/**
 * Conversation rows: avatar, name, last message and unread count. A tap opens the chat with the
 * extras its presenter reads; a tap on the avatar opens the contact's or group's profile preview.
 * setFilter keeps the rows whose name holds the text (empty or null: all).
 */
public class ConversationsAdapter extends RecyclerView.Adapter<ConversationsAdapter.ConversationViewHolder> {

    private final Activity activity;
    private List<ConversationsModel> conversations = new ArrayList<>();
    private List<ConversationsModel> shown = new ArrayList<>();
    private String filter;

    public ConversationsAdapter(Activity activity) {
        this.activity = activity;
    }

    public final void setConversations(List<ConversationsModel> conversations) {
        // Stored as given, then the current filter is reapplied, so a reload keeps the user's
        // search.
        this.conversations = conversations;
        setFilter(filter);
    }

    /** Drops the row of a deleted conversation (its delete may not have run yet when the event comes). */
    public final void removeConversation(int conversationId) {
        // Copied so that the caller's list is not changed. removeIf on the copy drops every
        // conversation with that id, or none if the id is absent.
        List<ConversationsModel> rest = new ArrayList<>(conversations);
        rest.removeIf(conversation -> conversation.getId() == conversationId);
        setConversations(rest);
    }

    /**
     * Matches case-insensitively against the group's stored name for groups and the conversation's
     * own name otherwise, so a renamed group is found by its new name. A null filter keeps every
     * row; a non-null one drops rows whose name is null.
     */
    public final void setFilter(String filter) {
        this.filter = filter;
        shown = new ArrayList<>();
        for (ConversationsModel conversation : conversations) {
            GroupsModel group = group(conversation);
            String name = group == null ? conversation.getName() : group.getGroupName();
            if (filter == null || (name != null && name.toLowerCase().contains(filter.toLowerCase())))
                shown.add(conversation);
        }
        notifyDataSetChanged();
    }

    /** A group conversation's stored group, whose current name and picture it shows (a group sync renames the group, not the conversation). */
    private static GroupsModel group(ConversationsModel conversation) {
        // Non-group conversations get null, which tells callers to use the conversation's own name
        // and avatar.
        if (!conversation.isGroup())
            return null;
        Realm realm = WhatsCloneApplication.getRealmDatabaseInstance();
        // findFirst gives null when no group with that id is stored, and callers then also fall
        // back to the conversation's fields.
        GroupsModel group = realm.where(GroupsModel.class).equalTo("id", conversation.getGroupId()).findFirst();
        realm.close();
        return group;
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConversationViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        ConversationsModel conversation = shown.get(position);
        GroupsModel group = group(conversation);
        String name = group == null ? conversation.getName() : group.getGroupName();
        String avatar = group == null ? conversation.getAvatar() : group.getAvatarUrl(); // no image name: Glide shows the letter
        holder.username.setText(name);
        holder.rowText.setText(conversation.getLastMessage());
        String counter = conversation.getUnreadMessageCounter(); // the counter the app keeps (reset to "0" when read)
        // A null counter counts as zero. For example, "3" shows a badge reading 3, and "0" hides
        // the badge.
        int unread = counter == null ? 0 : Integer.parseInt(counter);
        holder.rowCounter.setText(String.valueOf(unread));
        holder.rowCounter.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // One letter drawable serves as both placeholder and error image, so a row without an
        // avatar, or with a failed load, still shows the name's letter.
        TextDrawable placeholder = ProfileActivity.createTextDrawable(name);
        // A null avatar gives Glide a null model, which ends on the letter drawable. Otherwise the
        // file name is appended to the server's row-image path. The 90 by 90 override bounds the
        // decoded size.
        GlideApp.with(activity).load(avatar == null ? null : EndPoints.BASE_URL + "image/rowImage/" + avatar).centerCrop()
                .apply(RequestOptions.circleCropTransform()).placeholder(placeholder).error(placeholder).override(90, 90).into(holder.userImage);
        // Sends both the recipient id and the group id along with isGroup, and the preview screen
        // chooses which one applies.
        holder.userImage.setOnClickListener(v -> activity.startActivity(new Intent(activity, ProfilePreviewActivity.class)
                .putExtra("userID", conversation.getRecipientId()).putExtra("groupID", conversation.getGroupId()).putExtra("isGroup", conversation.isGroup())));
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, MessagesActivity.class);
            intent.putExtra("conversationID", conversation.getId());
            intent.putExtra("recipientID", conversation.getRecipientId());
            intent.putExtra("groupID", conversation.getGroupId());
            intent.putExtra("isGroup", conversation.isGroup());
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    static class ConversationViewHolder extends RecyclerView.ViewHolder {
        final ImageView userImage;
        final TextView username;
        final TextView rowText;
        final TextView rowCounter;

        ConversationViewHolder(View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.userImage);
            userImage.setVisibility(View.VISIBLE);
            username = itemView.findViewById(R.id.username);
            rowText = itemView.findViewById(R.id.rowText);
            rowCounter = itemView.findViewById(R.id.rowCounter);
        }
    }
}
