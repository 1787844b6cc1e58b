/*
 * Keeps a private copy of one chat's messages and maps each adapter position to one of them. Rows
 * are inflated here and filled by the view holder's bind. Selection is a set of adapter positions,
 * and each change to selection or search query redraws the affected rows. Audio rows share a
 * single MediaPlayer: playingHolder records which row owns it, and a main-thread Handler drives
 * that row's progress task while it plays.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.PreferenceManager;
import com.velvenia.Zolo.helpers.Files.cache.MemoryCache;
import com.velvenia.Zolo.models.messages.MessagesModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import retrofit2.Call;

/**
 * The messages of one chat, oldest first. Rows can be selected, the search query is highlighted in
 * their texts, and one audio message at a time plays through the shared player.
 */
public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter$MessagesViewHolder> {
    final Activity activity;
    /**
     * Read once when the adapter is built; isSent compares each message's sender with it.
     */
    final int userId;
    List<MessagesModel> messages = new ArrayList<>();
    final MemoryCache memoryCache = new MemoryCache();
    // placeholder drawable of a message's image or video, by message id
    final SparseArray<Drawable> placeholders = new SparseArray<>();
    // the upload or download started for a message, by message id
    final SparseArray<Call> calls = new SparseArray<>();
    final SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Null or empty means no highlighting, and highlight then returns the text unchanged.
     */
    String searchQuery;
    final MediaPlayer mediaPlayer = new MediaPlayer();
    final Handler handler = new Handler();
    /**
     * The row whose file is loaded in mediaPlayer, or null while the player is idle.
     */
    MessagesAdapter$MessagesViewHolder playingHolder;

    public MessagesAdapter(Activity activity) {
        this.activity = activity;
        this.userId = PreferenceManager.getUserId(activity);
    }

    public void setMessages(List<MessagesModel> messages) {
        // Copies the list so later changes to the caller's list don't shift positions under the
        // adapter, then redraws every row.
        this.messages = new ArrayList<>(messages);
        notifyDataSetChanged();
    }

    public void addMessage(MessagesModel messagesModel) {
        messages.add(messagesModel);
        // New messages go to the end, keeping oldest first; with 4 messages the new one is
        // announced at position 4.
        notifyItemInserted(messages.size() - 1);
    }

    public MessagesModel getItem(int position) {
        return messages.get(position);
    }

    public void removeItem(int position) {
        messages.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Reloads the message with this id from the database and redraws its row.
     */
    public void updateItem(int messageId) {
        // Linear search by id; only the first match is reloaded, and nothing happens if no message
        // has this id.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getId() == messageId) {
                Realm realm = WhatsCloneApplication.getRealmDatabaseInstance();
                MessagesModel messagesModel = realm.where(MessagesModel.class).equalTo("id", messageId).findFirst();
                // If the database has no record, the old model stays in place but the row is still
                // redrawn.
                if (messagesModel != null) {
                    messages.set(i, messagesModel);
                }
                realm.close();
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
        notifyDataSetChanged();
    }

    CharSequence highlight(String text) {
        if (text == null || searchQuery == null || searchQuery.isEmpty()) {
            return text;
        }
        SpannableString content = new SpannableString(text);
        // Matching is case-insensitive and marks only the first occurrence: text "Hello World"
        // with query "wor" gives index 6 and a span from 6 to 9.
        int index = text.toLowerCase().indexOf(searchQuery.toLowerCase());
        if (index >= 0) {
            content.setSpan(new ForegroundColorSpan(AppHelper.getColor(activity, R.color.colorPrimary)), index, index + searchQuery.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return content;
    }

    public void toggleSelection(int position) {
        // Only true entries are stored, so size equals the number of selected rows.
        if (selectedItems.get(position)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * The selected positions, in ascending order.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    boolean isSelected(int position) {
        return selectedItems.get(position);
    }

    boolean isSent(MessagesModel messagesModel) {
        return messagesModel.getSenderId() == userId;
    }

    /**
     * Plays (or resumes) the row's audio file, stopping another row's audio first.
     */
    void playAudio(MessagesAdapter$MessagesViewHolder holder, File file) {
        // The same row again resumes a paused file without reloading it; a different row first
        // needs the player reset to idle, which setDataSource requires.
        if (playingHolder != holder) {
            onCompleted();
            try {
                mediaPlayer.setDataSource(file.getPath());
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // Returns the player to idle after a failed load so the next playAudio can set a
                // source; playingHolder is already null here.
                mediaPlayer.reset();
                return;
            }
            playingHolder = holder;
            // On completion the row is moved to 100, and it stays the owner until another row
            // plays or onCompleted runs.
            mediaPlayer.setOnCompletionListener(player -> holder.audioCallbacks.onSeek(100));
        }
        mediaPlayer.start();
        holder.playBtnAudio.setVisibility(View.GONE);
        holder.pauseBtnAudio.setVisibility(View.VISIBLE);
        // Starts the row's progress task 100 ms from now; pauseAudio and onCompleted remove it
        // again.
        handler.postDelayed(holder.mUpdateTimeTask, 100);
        holder.audioCallbacks.onPlay();
    }

    void pauseAudio(MessagesAdapter$MessagesViewHolder holder) {
        mediaPlayer.pause();
        handler.removeCallbacks(holder.mUpdateTimeTask);
        holder.pauseBtnAudio.setVisibility(View.GONE);
        holder.playBtnAudio.setVisibility(View.VISIBLE);
    }

    /**
     * The audio playing has ended (or is stopped): the player is reset and its row told.
     */
    void onCompleted() {
        MessagesAdapter$MessagesViewHolder holder = playingHolder;
        if (holder == null) {
            return;
        }
        // Cleared first, so playingHolder is already null by the time the row's onStop runs.
        playingHolder = null;
        handler.removeCallbacks(holder.mUpdateTimeTask);
        mediaPlayer.reset();
        holder.audioCallbacks.onStop();
    }

    @Override
    public MessagesAdapter$MessagesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used: every row inflates the same item_message layout.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_message, parent, false);
        return new MessagesAdapter$MessagesViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(MessagesAdapter$MessagesViewHolder holder, int position) {
        holder.bind(messages.get(position), position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
