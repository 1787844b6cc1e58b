/*
 * Shows the contacts picked for a new group as a list of rows and lets a tap take one back out.
 * Callers add and remove contacts through the adapter, and each bind plays a bounce animation,
 * fills in the label, and loads the avatar. The avatar comes from a shared in-memory cache on a
 * background task, or else from the server with a letter avatar as placeholder. A tap plays a
 * removal animation, and only when it ends is the contact removed from the list and announced on
 * the EventBus.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.velvenia.Zolo.models.users.Pusher;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;
import com.velvenia.Zolo.ui.ColorGenerator;
import com.velvenia.Zolo.ui.TextDrawable;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddMembersToGroupSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One cache serves the background image lookups of every row, so a picture found once can be
     * reused by later binds.
     */
    Activity activity;
    List<ContactsModel> contacts;
    MemoryCache memoryCache;

    private LayoutInflater inflater;

    /**
     * The list starts empty; rows appear only through addContact.
     */
    public AddMembersToGroupSelectorAdapter(Activity context) {
        this.activity = context;
        contacts = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        memoryCache = new MemoryCache();
    }

    /**
     * Removes the first element equal to the contact; if there is none the list is unchanged, yet
     * the whole list is still redrawn.
     */
    public final void removeContact(ContactsModel contact) {
        contacts.remove(contact);
        notifyDataSetChanged();
    }

    /**
     * The position must lie in 0..size-1, or the list throws before any redraw happens.
     */
    public final void removeContactAt(int position) {
        contacts.remove(position);
        notifyDataSetChanged();
    }

    /**
     * The new contact always lands at the end, so its index is size minus one: adding a third
     * contact gives size 3 and position 2.
     */
    public final void addContact(ContactsModel contact) {
        contacts.add(contact);
        int pos = contacts.size() - 1;
        notifyItemInserted(pos);
    }

    /**
     * Hands out the live list itself, so changes made through it reach the screen only when the
     * adapter is told of them.
     */
    public final List<ContactsModel> getContacts() {
        return this.contacts;
    }

    /**
     * Every row uses the same layout, since no view type is checked.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.add_members_to_selected_group_item, parent, false);
        return new ContactsViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final ContactsViewHolder myViewHolder = (ContactsViewHolder) holder;
        final ContactsModel contact = contacts.get(position);

        try {
            // The row is made visible again when the bounce ends, in case an earlier removal
            // animation had set it to gone.
            final Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.bounce);
            myAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    myViewHolder.itemView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            myViewHolder.itemView.startAnimation(myAnim);

            String name;
            // Phone wins if present; otherwise the name found for the email, and failing that the
            // raw email.
            if (contact.getPhone() != null) {
                name = contact.getPhone();
            } else {
                name = UtilsPhone.getContactName(contact.getEmail());
                if (name == null) {
                    name = contact.getEmail();
                }
            }
            myViewHolder.username.setText(name);


            // The status string is both the key for the cache lookup and the tail of the server
            // image path, and the position value goes to the cache as well.
            String status = contact.getStatus();
            int version = contact.getPosition();

            // The letter avatar falls back to the default group name when no label was found or it
            // is empty.
            String names = name == null || name.isEmpty() ? activity.getString(R.string.groupNameDefaultName) : name;
            int color1 = ColorGenerator.DEFAULT.getColor(names);
            // The letter avatar uses the upper-cased first character, so a label "anna" gives "A".
            String letter = String.valueOf(names.toUpperCase().charAt(0));
            TextDrawable drawable = TextDrawable.builder().build(letter, color1);

            myViewHolder.itemView.setTag(contact); // the row's contact now: a late lookup for another leaves it
            // The cache read runs off the main thread, and the result is only applied back on it
            // in onPostExecute.
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(final Void... param) {
                    return ImageLoader.loadCachedBitmap(memoryCache, status, activity, version, "ur", "rpr");
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    // A recycled row may have been bound to another contact before this lookup
                    // finished; then the stale picture is dropped.
                    if (myViewHolder.itemView.getTag() != contact) return;
                    if (result != null) {
                        ImageLoader.displayBitmap(result, myViewHolder.userImage);
                    } else {
                        // Nothing cached, load the image from the server with the letter drawable as placeholder
                        DrawableImageViewTarget targetIMage = new DrawableImageViewTarget(myViewHolder.userImage) {
                            @Override
                            public final void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                                Drawable drawable1 = (Drawable) drawable;
                                super.onResourceReady(drawable1, transition);
                                myViewHolder.userImage.setImageDrawable(drawable1);
                            }

                            @Override
                            public final void onLoadStarted(@Nullable Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                                myViewHolder.userImage.setImageDrawable(placeholder);
                            }

                            @Override
                            public final void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                myViewHolder.userImage.setImageDrawable(errorDrawable);
                            }
                        };
                        // On a cache miss the picture is fetched at 90 by 90, cropped to a circle,
                        // and shown with the letter avatar both while loading and if loading
                        // fails.
                        GlideApp
                                .with(activity.getApplicationContext())
                                .load(EndPoints.BASE_URL + "image/rowImage/" + status)
                                .centerCrop()
                                .apply(RequestOptions.circleCropTransform())
                                .placeholder(drawable)
                                .error(drawable)
                                .override(90, 90)
                                .into(targetIMage);
                    }
                }
            }.execute();
        } catch (Exception e) {
            new StringBuilder(" Exception ").append(e.getMessage());
            // Any failure while binding is only logged, so the row keeps whatever it showed
            // before.
            AppHelper.logException();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when rows are removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // A missing list counts as zero rows.
        return contacts != null ? contacts.size() : 0;
    }


    /**
     * Holds the avatar, label, and remove area of one row, and turns a tap anywhere on the row
     * into a removal.
     */
    public static class ContactsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final AddMembersToGroupSelectorAdapter adapter;
        @BindView(R.id.userImage)
        ImageView userImage;
        @BindView(R.id.username)
        TextView username;
        @BindView(R.id.removeIcon)
        LinearLayout removeIcon;

        /**
         * ButterKnife must bind the views before the typeface is set, because the label field is
         * filled in by that binding.
         */
        ContactsViewHolder(AddMembersToGroupSelectorAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
            username.setTypeface(AppHelper.getTypeface(adapter.activity, "Futura"));
        }

        @Override
        public void onClick(View v) {
            // The model is captured at tap time so the posted event carries the tapped contact,
            // whatever the position becomes later. A row whose position is not known yet is not taken.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final ContactsModel model = adapter.contacts.get(getAdapterPosition());
            Animation myAnim = AnimationUtils.loadAnimation(adapter.activity, R.anim.remove_member);
            myAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The tapped contact is removed by itself: rows may have shifted while it played,
                    // and its position may be unknown by then.
                    adapter.removeContact(model);
                    // The event carries the removed contact, so listeners elsewhere can update
                    // their own selection.
                    EventBus.getDefault().post(new Pusher("deleteCreateMember", model));
                    // The view is hidden once the removal animation ends, and it stays gone until
                    // a later bind makes it visible again.
                    itemView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            itemView.startAnimation(myAnim);
        }
    }

}
