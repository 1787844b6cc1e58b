/*
 * Feeds a RecyclerView with one row per contact, each showing a display name and a round avatar.
 * setContacts replaces the list and redraws all rows; until it is first called the list is null
 * and the adapter reports no rows. Binding a row picks a name, builds a colored initial-letter
 * drawable as a fallback, then looks for a cached bitmap on a background task. When no bitmap is
 * found, it fetches the image from the server with Glide. The row view's tag records the contact
 * it was last bound to, so a late result for a recycled row is dropped.
 */
package com.velvenia.Zolo.adapters.recyclerView.groups;

import com.velvenia.Zolo.app.EndPoints;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvenia.Zolo.R;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.helpers.Files.cache.MemoryCache;
import com.velvenia.Zolo.helpers.UtilsPhone;
import com.velvenia.Zolo.helpers.glide.GlideApp;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;
import com.velvenia.Zolo.ui.ColorGenerator;
import com.velvenia.Zolo.ui.TextDrawable;

import java.util.List;

public class CreateGroupMembersToGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is held by reference and getContacts hands back the same list, so a caller who
     * edits it must call setContacts again to redraw.
     */
    private List<ContactsModel> contacts;
    Activity activity;
    /**
     * One cache per adapter, read by every row's background bitmap lookup.
     */
    MemoryCache memoryCache;
    private LayoutInflater inflater;

    public CreateGroupMembersToGroupAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        memoryCache = new MemoryCache();
    }

    public final void setContacts(List<ContactsModel> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public final List<ContactsModel> getContacts() {
        return contacts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // only so the row's layout params are resolved.
        View view = inflater.inflate(R.layout.row_create_group_member, parent, false);
        return new ContactsViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactsViewHolder contactsHolder = (ContactsViewHolder) holder;
        ContactsModel contact = contacts.get(position);
        final String imageName;
        final int userId;

        try {
            String username;
            // The name falls back in order: stored username, then the phone's contact name for the
            // number, then the raw number.
            if (contact.getUsername() != null) {
                username = contact.getUsername();
            } else {
                username = UtilsPhone.getContactName(contact.getPhone());
                if (username == null) {
                    username = contact.getPhone();
                }
            }
            contactsHolder.username.setText(username);
            imageName = contact.getImage();
            userId = contact.getId();

            // A string resource stands in when every fallback is null or empty, so the avatar letter
            // always has text to work from.
            username = username != null && !username.isEmpty() ? username : contactsHolder.adapter.activity.getString(R.string.group_member_default_name);
            // The avatar color is chosen from the final name text.
            int color = ColorGenerator.DEFAULT.getColor(username);
            // The avatar letter is the first character, uppercased; "maria" gives "M".
            String letter = String.valueOf(username.toUpperCase().charAt(0));
            TextDrawable textDrawable = TextDrawable.builder().build(letter, color);

            final ContactsViewHolder finalContactsHolder = contactsHolder;
            finalContactsHolder.itemView.setTag(contact); // the row's contact now: a late lookup for another leaves it

            // The cache lookup runs off the main thread, and onPostExecute runs back on it, where
            // views may be touched.
            new AsyncTask<Void, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Void... params) {
                    return ImageLoader.loadCachedBitmap(finalContactsHolder.adapter.memoryCache,
                            imageName, finalContactsHolder.adapter.activity, userId, "ur", "rpr");
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // This is an identity check. If the holder was rebound to another contact
                    // while the lookup ran, this bitmap belongs to a different row and is ignored.
                    if (finalContactsHolder.itemView.getTag() != contact) return;

                    if (bitmap != null) {
                        ImageLoader.displayBitmap(bitmap, finalContactsHolder.userImage);
                    } else {
                        // Not cached: load the remote image, showing the initial-letter drawable meanwhile
                        GlideApp.with(
                                finalContactsHolder.adapter.activity.getApplicationContext())
                                .load(EndPoints.BASE_URL + "image/rowImage/" + imageName)
                                .centerCrop()
                                .apply(RequestOptions.circleCropTransform())
                                .placeholder(textDrawable)
                                .error(textDrawable)
                                .override(90, 90)
                                .into(new DrawableImageViewTarget(finalContactsHolder.userImage) {

                                    @Override
                                    public final void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        super.onResourceReady(resource, transition);
                                        finalContactsHolder.userImage.setImageDrawable(resource);
                                    }

                                    @Override
                                    public final void onLoadStarted(@Nullable Drawable errorDrawable) {
                                        super.onLoadStarted(errorDrawable);
                                        // Shows the drawable Glide hands over at load start, which
                                        // is the letter drawable set as placeholder, so the
                                        // initial is visible until the image arrives.
                                        finalContactsHolder.userImage.setImageDrawable(errorDrawable);
                                    }

                                    @Override
                                    public final void onLoadFailed(Drawable placeholder) {
                                        super.onLoadFailed(placeholder);
                                        // On failure the letter drawable set as the error image is
                                        // shown, so a row with no reachable image still has its
                                        // initial.
                                        finalContactsHolder.userImage.setImageDrawable(placeholder);
                                    }
                                });
                    }
                }
            }.execute();
        } catch (Exception e) {
            // Any exception while binding is caught, so one bad row does not stop the list from
            // drawing.
            String message = "Create group members Exception" + e.getMessage();
            AppHelper.logError();
        }
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the id, so ids follow positions, not contacts.
        return id;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return contacts != null ? contacts.size() : 0;
    }

    class ContactsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.userImage)
        ImageView userImage;

        @BindView(R.id.username)
        TextView username;

        /**
         * Bind code goes through this reference to reach the adapter's activity and cache.
         */
        final CreateGroupMembersToGroupAdapter adapter;

        ContactsViewHolder(CreateGroupMembersToGroupAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            ButterKnife.bind(this, view);
            itemView.setOnClickListener(v -> onRowClick());
            // The typeface is set once per holder here rather than on each bind, since holders are
            // reused across rows.
            username.setTypeface(AppHelper.getTypeface(adapter.activity, "Futura"));
        }

        // Rows are not clickable for now
        private void onRowClick() {

        }
    }
}
