/*
 * Shows the blocked contacts as rows with a name, a status, an invite label and a round avatar,
 * and lets a tapped row be unblocked. Binding picks a display name from the username, then the
 * phone-book name, then the number. It draws a letter placeholder, then loads the avatar off the
 * main thread from ImageLoader's cache, falling back to a Glide download that is cached when it
 * arrives. A tap stores the contact id on the adapter and asks for confirmation. On confirmation
 * it calls the server's unblock through UsersService and, on a successful response, deletes the
 * UsersBlockModel from Realm in an async transaction and refreshes the list. getBubbleText gives
 * the fast scroller the username's first letter.
 */
package com.velvenia.Zolo.adapters.recyclerView.contacts;

import com.velvenia.Zolo.app.EndPoints;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.api.apiServices.UsersService;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.helpers.Files.cache.MemoryCache;
import com.velvenia.Zolo.helpers.UtilsPhone;
import com.velvenia.Zolo.helpers.UtilsString;
import com.velvenia.Zolo.helpers.glide.GlideApp;
import com.velvenia.Zolo.models.users.contacts.BlockResponse;
import com.velvenia.Zolo.models.users.contacts.UsersBlockModel;
import com.velvenia.Zolo.ui.ColorGenerator;
import com.velvenia.Zolo.ui.RecyclerViewFastScroller;
import com.velvenia.Zolo.ui.TextDrawable;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;
import io.realm.Realm;

import java.util.List;

/**
 * Adapter for the blocked-contacts list. Tapping a row asks to unblock, unblocks on the server and
 * deletes the matching UsersBlockModel from Realm. It also supplies the fast-scroller bubble letter.
 */
public class BlockedContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerViewFastScroller.BubbleTextGetter {

    /**
     * Used to inflate rows, load strings and fonts, and build the unblock dialog and the
     * UsersService; it is also the context for Glide and the image cache.
     */
    final Activity activity;
    /**
     * Read by position in binding, in clicks and for the bubble text. The adapter keeps the given
     * reference, not a copy, so changes show only after a notify call.
     */
    List<UsersBlockModel> blockedContacts;
    /**
     * Holds getContactsModel().getId() of the last tapped row, which is the id the unblock call
     * and the Realm delete use.
     */
    int selectedContactId;
    /**
     * One cache per adapter, shared by every row's background lookup and by the store that follows
     * a Glide download.
     */
    MemoryCache memoryCache;

    public BlockedContactsAdapter(@NonNull Activity activity, List<UsersBlockModel> blockedContacts) {
        this.activity = activity;
        this.blockedContacts = blockedContacts;
        this.memoryCache = new MemoryCache();
    }

    public final void setBlockedContacts(List<UsersBlockModel> blockedContacts) {
        this.blockedContacts = blockedContacts;
        // Redraws every row, as nothing tells the list which entries changed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View v = LayoutInflater.from(activity).inflate(R.layout.contact_screen_cell, parent, false);
        return new BlockedContactsAdapter.ContactsViewHolder(v);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // ContactsViewHolder is the only holder type onCreateViewHolder makes, and this check
        // guards the cast.
        if (holder instanceof BlockedContactsAdapter.ContactsViewHolder) {

            final BlockedContactsAdapter.ContactsViewHolder contactHolder = (BlockedContactsAdapter.ContactsViewHolder) holder;
            final UsersBlockModel model = blockedContacts.get(position);

            try {

                String name;
                // The name is the username, then the phone-book name, then the raw number. With no
                // username and number 555 saved as Ann, the row reads Ann; if the number is not
                // saved, it reads 555.
                if (model.getContactsModel().getUsername() != null) {
                    name = model.getContactsModel().getUsername();
                } else {
                    String phoneNumber = model.getContactsModel().getPhone();
                    String contactName = UtilsPhone.getContactName(phoneNumber);

                    if (contactName != null)
                        name = contactName;
                    else
                        name = phoneNumber;
                }

                contactHolder.username.setText(name);

                // The status falls back to the phone number, and both go through setStatus.
                if (model.getContactsModel().getStatus() != null) {

                    String statusText = model.getContactsModel().getStatus();
                    contactHolder.setStatus(statusText);
                } else {

                    String phoneNumber = model.getContactsModel().getPhone();
                    String statusText = phoneNumber;
                    contactHolder.setStatus(statusText);
                }

                // The invite label shows only for contacts that are not linked.
                if (model.getContactsModel().isLinked()){
                    contactHolder.invite.setVisibility(View.GONE);
                }else {
                    contactHolder.invite.setVisibility(View.VISIBLE);
                }

                final String imageName = model.getContactsModel().getImage();
                // userId is the block record's own id, not the contact id that the unblock uses;
                // it keys the avatar cache lookup and store.
                final int userId = model.getId();

                // name is null or empty only when the phone number and its lookup are; the
                // user_name string is then used for the letter icon.
                String textIcon;
                if (name !=null && !name.isEmpty())
                    textIcon = name;
                else
                    textIcon= contactHolder.adapter.activity.getString(R.string.user_name);
                int color = ColorGenerator.DEFAULT.getColor(textIcon);
                // charAt(0) needs at least one character, which textIcon always has.
                String txt = String.valueOf(textIcon.toUpperCase().charAt(0));

                // txt is the upper-cased first character of textIcon, so Ann gives A. The
                // placeholder draws it on the chosen color and also serves as Glide's loading and
                // error image.
                final TextDrawable placeholder = TextDrawable.builder()
                        .build(txt, color);

                contactHolder.itemView.setTag(model); // the row's contact now: a late lookup for another leaves it
                // The cache lookup runs in doInBackground, off the main thread. onPostExecute then
                // runs on the main thread, where the views may be touched.
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        return ImageLoader.loadCachedBitmap(
                                contactHolder.adapter.memoryCache,
                                imageName,
                                contactHolder.adapter.activity,
                                userId,
                                "ur",
                                "rpr");
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        if (contactHolder.itemView.getTag() != model) return;
                        Bitmap mBitmap = (Bitmap) o;

                        // A null result means there is no cached bitmap, so the image is fetched
                        // over the network instead.
                        if (mBitmap != null) {

                            ImageLoader.displayBitmap(
                                    mBitmap,
                                    contactHolder.userImage
                            );

                        } else {

                            // When Glide delivers, the drawable is shown and also stored. The
                            // store uses the same cache, image name, user id and tags that
                            // loadCachedBitmap was given above, so later binds can be served from
                            // there.
                            DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(contactHolder.userImage) {
                                @Override
                                public final void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    Drawable bitmapDrawable = resource;
                                    super.onResourceReady(bitmapDrawable, transition);
                                    contactHolder.userImage.setImageDrawable(bitmapDrawable);

                                    ImageLoader.cacheImageFromUrl(
                                            contactHolder.adapter.memoryCache,
                                            EndPoints.BASE_URL + "image/rowImage/" + imageName,
                                            imageName,
                                            contactHolder.adapter.activity,
                                            userId,
                                            "ur",
                                            "rpr"
                                    );
                                }

                                @Override
                                public final void onLoadStarted(@Nullable Drawable placeholderDrawable) {
                                    super.onLoadStarted(placeholderDrawable);
                                    // Shows the letter placeholder given to Glide while the
                                    // download runs.
                                    contactHolder.userImage.setImageDrawable(placeholderDrawable);

                                }

                                @Override
                                public final void onLoadFailed(Drawable placeholderDrawable) {
                                    super.onLoadFailed(placeholderDrawable);
                                    // On failure the error drawable, the same letter placeholder,
                                    // stays in the view and nothing is cached.
                                    contactHolder.userImage.setImageDrawable(placeholderDrawable);
                                }
                            };

                            // The application context ties the request to the app rather than to
                            // this activity. override(90, 90) sets the decoded size in pixels, and
                            // the result is cropped to a circle.
                            GlideApp.with(contactHolder.adapter.activity.getApplicationContext())
                                    .load(EndPoints.BASE_URL + "image/rowImage/" + imageName)
                                    .centerCrop()
                                    .apply(RequestOptions.circleCropTransform())
                                    .placeholder(placeholder)
                                    .error(placeholder)
                                    .override(90, 90)
                                    .into(imageViewTarget);
                        }
                    }
                }.execute();
            } catch (Exception e) {
                new StringBuilder().append(e.getMessage());
                AppHelper.log();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns the list size; the ternary only maps an empty list to 0, which size already
        // gives.
        return blockedContacts.size() > 0 ? blockedContacts.size() : 0;
    }

    @Nullable
    @Override
    public final String getBubbleText(int position) {
        // Returns null past the end of the list; otherwise returns the username's first character,
        // so Bob gives B.
        String bubbleText = null;
        try {
            bubbleText = (blockedContacts.size() > position) ?
                    Character.toString(blockedContacts.get(position).getContactsModel().getUsername().charAt(0)):null;
        } catch (Exception e) {
            e.getMessage();
            AppHelper.log();
            bubbleText = null; // no letter to show (a contact without a username), not the error's text
        }
        return bubbleText;
    }

    /**
     * Non-static, so each holder reaches its adapter's activity, list and cache.
     */
    class ContactsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.userImage)
        ImageView userImage;

        @BindView(R.id.userName)
        TextView username;
        @BindView(R.id.status)
        EmojiconTextView status;

        @BindView(R.id.invite)
        TextView invite;

        /**
         * Lets the bind code's background task and Glide callbacks reach the adapter through the
         * holder.
         */
        final BlockedContactsAdapter adapter = BlockedContactsAdapter.this;

        final void setStatus(String msg) {
            String text = UtilsString.unescape(msg);
            status.setText(text);
        }

        ContactsViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the binding class. It must run before the next
            // lines use status, username and invite.
            ButterKnife.bind(this, itemView);

            // A TextView must be selected for a marquee ellipsis to scroll, so a long status can
            // move if the layout sets one.
            status.setSelected(true);

            // The three text views share one typeface, looked up by name for each new holder.
            status.setTypeface(AppHelper.getTypeface(BlockedContactsAdapter.this.activity, "Futura"));
            username.setTypeface(AppHelper.getTypeface(BlockedContactsAdapter.this.activity, "Futura"));
            invite.setTypeface(AppHelper.getTypeface(BlockedContactsAdapter.this.activity, "Futura"));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION (-1) while the item's position is not
                    // yet known after a data change: no row is taken then.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The model is read at tap time, so it is the row now at that position, not
                    // the one bound earlier.
                    final UsersBlockModel blockedModel = BlockedContactsAdapter.this.blockedContacts.get(getAdapterPosition());
                    // Kept on the adapter until Unblock is tapped; the server call and the transaction
                    // below then keep their own copy, as another row may be tapped before they run.
                    BlockedContactsAdapter.this.selectedContactId = blockedModel.getContactsModel().getId();

                    // A new dialog is built on each tap. Confirming runs the unblock; Cancel only
                    // dismisses the dialog.
                    AlertDialog.Builder alert = new AlertDialog.Builder(BlockedContactsAdapter.this.activity);

                    alert.setMessage(R.string.unblock_member_dialog_msg);

                    alert.setPositiveButton(R.string.unblock, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int whichButton) {
                            // The Realm is opened here, when the unblock is confirmed, and closed in the callbacks.
                            final Realm realm = WhatsCloneApplication.getRealmDatabaseInstance();
                            final int contactId = BlockedContactsAdapter.this.selectedContactId;
                            // Unblocked on the server first, as the chat and profile screens do; then the stored row goes.
                            new UsersService(realm, BlockedContactsAdapter.this.activity, APIService.with(BlockedContactsAdapter.this.activity)).unblock(contactId)
                                    .filter(BlockResponse::isSuccess).subscribe(response -> {
                            // Reached only for responses whose isSuccess is true. A failed
                            // response, or a call error (which is only logged), leaves the stored
                            // record in place.
                            realm.executeTransactionAsync(new Realm.Transaction() {
                                        @Override
                                        public final void execute(Realm realm) {
                                            // Matches on the nested contact id and deletes only
                                            // the first matching record. This runs with the Realm
                                            // instance that the async transaction passes in, not
                                            // the outer one.
                                            realm.where(UsersBlockModel.class).equalTo("contactsModel.id", contactId).findFirst().deleteFromRealm();
                                        }
                                    }, new Realm.Transaction.OnSuccess() {
                                        @Override
                                        public final void onSuccess() {
                                            AppHelper.log();
                                            // Redraws all rows from blockedContacts as it now
                                            // stands.
                                            BlockedContactsAdapter.this.notifyDataSetChanged();
                                            // The instance is closed in whichever callback runs,
                                            // success or error, and the isClosed check keeps it
                                            // from being closed twice.
                                            if (!realm.isClosed()) {
                                                realm.close();
                                            }
                                        }
                                    }, (Throwable it) -> {
                                        StringBuilder append = new StringBuilder("unBlock user").append(it.getMessage());
                                        AppHelper.log();
                                        // Only a failed local delete shows this toast; a failed
                                        // server unblock shows nothing.
                                        AppHelper.showToast(BlockedContactsAdapter.this.activity, BlockedContactsAdapter.this.activity.getString(R.string.unblock_failed));
                                        if (!realm.isClosed()) {
                                            realm.close();
                                        }
                                    }
                            );
                            }, throwable -> AppHelper.log());
                        }
                    });

                    // Cancel leaves selectedContactId set until the next tap overwrites it.
                    alert.setNegativeButton(R.string.dialog_Cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    alert.show();
                }
            });

        }

    }

}
