/*
 * Adapter for a screen that lists contacts so that one can be added to a group. Each row shows the
 * contact's name, with any filter match highlighted, its status and an avatar. The avatar comes
 * from a memory cache on a background task, or else from the server. Contacts who are already
 * active members in the local Realm store are greyed out. Tapping a row asks for confirmation,
 * sends addMembers to the server, and on success posts two EventBus events and finishes the
 * activity. The caller's contacts list is held by reference: updateContacts edits it in place, and
 * binding and clicks read it by position.
 */
package com.velvenia.Zolo.adapters.recyclerView.groups;

import com.velvenia.Zolo.app.EndPoints;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvenia.Zolo.R;
import com.velvenia.Zolo.api.APIGroups;
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.helpers.Files.cache.MemoryCache;
import com.velvenia.Zolo.helpers.UtilsPhone;
import com.velvenia.Zolo.helpers.UtilsString;
import com.velvenia.Zolo.helpers.glide.GlideApp;
import com.velvenia.Zolo.models.groups.GroupResponse;
import com.velvenia.Zolo.models.groups.MembersGroupModel;
import com.velvenia.Zolo.models.users.Pusher;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;
import com.velvenia.Zolo.ui.ColorGenerator;
import com.velvenia.Zolo.ui.TextDrawable;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import io.realm.Realm;
import io.realm.RealmList;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddNewMembersToGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    private LayoutInflater inflater;
    /**
     * The same RealmList object the caller passed in, so the removals, inserts and moves made by
     * updateContacts also change the caller's list.
     */
    RealmList<ContactsModel> contacts;
    private Realm realm;
    int groupId;
    /**
     * Null means no highlighting; otherwise, the first case-insensitive match of this text in each
     * name is drawn bold in the primary color.
     */
    private String filter;
    APIService apiService;
    /**
     * One cache per adapter, shared by the background image lookups of every row.
     */
    MemoryCache memoryCache;


    public AddNewMembersToGroupAdapter(Activity activity, RealmList<ContactsModel> contacts, int groupId
            , APIService apiService) {
        this.activity = activity;
        this.contacts = contacts;
        this.inflater = LayoutInflater.from(activity);
        // Read by onBindViewHolder to find out whether each contact is already an active member.
        realm = WhatsCloneApplication.getRealmDatabaseInstance();
        this.groupId = groupId;
        this.apiService = apiService;
        this.memoryCache = new MemoryCache();

    }

    /**
     * Changes only how names are highlighted, not which rows are present, so every row is rebound.
     */
    public final void setFilter(String filter) {
        this.filter = filter;
        notifyDataSetChanged();
    }

    /**
     * Turns contacts into filteredModelList in three passes, with a notify call for each step so
     * RecyclerView can animate it. Matching relies on ContactsModel equality through contains and
     * indexOf. Example: contacts [A,B,C] and filtered [C,A]. Pass one removes B at 1, giving
     * [A,C]. Pass two adds nothing. Pass three, at i=1, finds A at 0 and moves it to 1, giving
     * [C,A].
     */
    public final void updateContacts(List<ContactsModel> filteredModelList) {
        // Walks backwards so that removing index i does not shift the lower indices not yet
        // visited.
        for (int i = contacts.size() - 1; i >= 0; i--) {
            final ContactsModel model = contacts.get(i);
            if (!filteredModelList.contains(model)) {
                contacts.remove(i);
                notifyItemRemoved(i);
            }
        }
        for (int i = 0, count = filteredModelList.size(); i < count; i++) {
            final ContactsModel model = filteredModelList.get(i);
            if (!contacts.contains(model)) {
                contacts.add(i, model);
                notifyItemInserted(i);
            }
        }
        // Moves items into their final places, working from the end of the filtered list back to
        // the start.
        for (int i = filteredModelList.size() - 1; i >= 0; i--) {
            final ContactsModel model = filteredModelList.get(i);
            final int fromPosition = contacts.indexOf(model);
            if (fromPosition >= 0 && fromPosition != i) {
                final ContactsModel m = contacts.remove(fromPosition);
                contacts.add(i, m);
                notifyItemMoved(fromPosition, i);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = inflater.inflate(R.layout.groups_new_member, parent, false);

        return new AddNewMembersToGroupAdapter.ContactsViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final AddNewMembersToGroupAdapter.ContactsViewHolder viewHolder = (AddNewMembersToGroupAdapter.ContactsViewHolder) holder;
        final ContactsModel c = contacts.get(position);
        try {
            //checking whether the contact is already an active member of this group
            int id = c.getId();

            // A contact counts as a member only when a row exists for this user and group with
            // isLeft false; someone who has left the group can be picked again.
            boolean isContactAlreadyMember = viewHolder.adapter.realm.where(MembersGroupModel.class)
                    .equalTo("userId", id).equalTo("groupID", groupId).equalTo("isLeft", false).count() != 0;


            if (isContactAlreadyMember) {

                // A disabled row does not pass taps on to onClick, so members cannot be added
                // twice.
                viewHolder.itemView.setEnabled(false);
                viewHolder.username.setTextColor(activity.getResources().getColor(R.color.half_trans));

            } else {

                // Both branches set the state, because holders are recycled and would otherwise
                // keep the previous row's enabled state and color.
                viewHolder.itemView.setEnabled(true);
                viewHolder.username.setTextColor(activity.getResources().getColor(R.color.black));

            }

            // The name falls back in order: username, the device contact name for the phone, the
            // raw phone number, then a generic string resource.
            String name = null;
            //It's possible name = null, or number is weired
            if (c.getUsername() != null) {
                name = c.getUsername();
            } else {
                name = UtilsPhone.getContactName(c.getPhone());
                if (name == null) {
                    name = c.getPhone();
                }
            }
            if (name == null) {
                name = activity.getString(R.string.group_user_name);
            }

            SpannableString spannable_username = SpannableString.valueOf(name);

            if (filter == null) {
                viewHolder.username.setText(spannable_username, TextView.BufferType.NORMAL);
            } else {
                // Both sides are lowercased, so the filter "ar" in "Sara" gives k=1, and the span
                // from 1 to 3 covers "ar".
                int k = TextUtils.indexOf(name.toLowerCase(), filter.toLowerCase());

                if (k >= 0) {
                    spannable_username.setSpan(new ForegroundColorSpan(AppHelper.getColor(activity, R.color.colorPrimary)), k, k + filter.length()
                            , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannable_username.setSpan(new StyleSpan(Typeface.BOLD), k, k + filter.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }

                viewHolder.username.setText(spannable_username, TextView.BufferType.SPANNABLE);

            }
            if (c.getStatus() != null) {
                // The stored status is unescaped before it is shown.
                String status = UtilsString.unescape(c.getStatus());
                viewHolder.status.setText(status);
            }
            final String imageName = c.getImage();
            final int userId = c.getId();


/** getting the color generator image  it depend on the contact name **/
            ColorGenerator generator = ColorGenerator.DEFAULT;

            //it's an integer color
            int color = generator.getColor(name);

            //to gives us like A , Y using the first name character
            String letterCAPS = (String.valueOf(name.toUpperCase().charAt(0)));

            //we have color and latter
            TextDrawable letter = TextDrawable.builder().build(letterCAPS, color);

            viewHolder.itemView.setTag(c); // the row's contact now: a late lookup for another leaves it
            // The cache lookup runs off the UI thread, and onPostExecute applies the result on the
            // UI thread.
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    //loading the cached image
                    return ImageLoader.loadCachedBitmap(viewHolder.adapter.memoryCache, imageName, viewHolder.adapter.activity, userId, "ur"
                            , "rpr");
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {


                    super.onPostExecute(bitmap);
                    // This compares by identity with the contact captured at bind time, so a
                    // result that arrives after the holder was rebound is dropped.
                    if (viewHolder.itemView.getTag() != c) return;
                    if (bitmap != null) {
                        ImageLoader.displayBitmap(bitmap, viewHolder.userImage);
                    } else {
                        // not cached, load it from the server
                        GlideApp.with(viewHolder.adapter.activity.getApplicationContext()).
                                load(EndPoints.BASE_URL + "image/rowImage/" + imageName)
                                .centerCrop().
                                apply(RequestOptions.circleCropTransform()).
                                placeholder(letter).
                                error(letter).
                                override(90, 90).
                                into(new DrawableImageViewTarget(viewHolder.userImage) {

                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        super.onResourceReady(resource, transition);
                                        viewHolder.userImage.setImageDrawable(resource);
                                    }

                                    @Override
                                    public void onLoadStarted(@Nullable Drawable placeholder) {
                                        super.onLoadStarted(placeholder);
                                        viewHolder.userImage.setImageDrawable(placeholder);
                                    }

                                    @Override

                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        viewHolder.userImage.setImageDrawable(errorDrawable);
                                    }
                                });


                    }


                }
            }.execute();


        } catch (Exception e) {
            // Any exception during binding is only logged, so the row can stay partly bound.
            AppHelper.logError();
        }


    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, not the contact, so a row's id changes when updateContacts
        // moves it.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return contacts != null ? contacts.size() : 0;
    }

    /**
     * Inner class, so each holder can reach the adapter's fields; adapter holds that enclosing
     * instance for the background task in onBindViewHolder.
     */
    class ContactsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.userImage)
        ImageView userImage;
        @BindView(R.id.username)
        TextView username;
        @BindView(R.id.status)
        EmojiconTextView status;
        @BindView(R.id.selectIcon)
        LinearLayout selectIcon;


        final AddNewMembersToGroupAdapter adapter;


        ContactsViewHolder(View itemView) {
            super(itemView);

            adapter = AddNewMembersToGroupAdapter.this;
            ButterKnife.bind(this, itemView);
            status.setSelected(true);
            itemView.setOnClickListener(this);
            // Both text views get the Futura typeface once, when the holder is created, not on
            // every bind.
            status.setTypeface(AppHelper.getTypeface(activity, "Futura"));
            username.setTypeface(AppHelper.getTypeface(activity, "Futura"));
        }

        @Override
        public void onClick(final View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return; // the list is changing: no row is known here
            // The contact is read by its current adapter position, so a tap still acts on the
            // right contact after the list has been reordered.
            final ContactsModel model = contacts.get(getAdapterPosition());
            // Unlike binding, the dialog uses the device contact name or the phone number, never
            // the username.
            String name = UtilsPhone.getContactName(model.getPhone());
            if (name == null) {
                name = model.getPhone();
            }

            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.group_text_yes) + name + activity.getString(R.string.group_text_yes_part_3))
                    .setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            final int userId = model.getId();

                            // A request is built only after the user confirms. The progress dialog
                            // opened next is hidden on every path of the callback: success, server
                            // error and failure.
                            Call<GroupResponse> call = apiService.createService(APIGroups.class, EndPoints.BASE_URL).
                                    addMembers(groupId, userId);
                            AppHelper.showDialog(activity, activity.getString(R.string.adding_member));
                            call.enqueue(new Callback<GroupResponse>() {
                                @Override
                                public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {
                                    if (response.isSuccessful()) {
                                        AppHelper.hideDialog();
                                        // Active means the member was added. The snackbar then
                                        // shows getGroupId() in green, both events are posted, and
                                        // the screen closes. Otherwise an orange snackbar is shown
                                        // and the screen stays open.
                                        if (response.body().getActive()) {
                                            AppHelper.showSnackbar(activity, activity.findViewById(R.id.ParentLayoutAddNewMembers)
                                                    , response.body().getGroupId(), R.color.colorGreenDark);

                                            EventBus.getDefault().post(new Pusher("createGroup"));
                                            // The second event carries groupId, naming the group
                                            // that gained a member; the first carries only its
                                            // name.
                                            EventBus.getDefault().post(new Pusher("addMember", groupId));
                                            activity.finish();
                                        } else {
                                            AppHelper.showSnackbar(activity, activity.findViewById(R.id.ParentLayoutAddNewMembers)
                                                    , response.body().getGroupId(), R.color.colorOrangeRed);
                                        }

                                    } else {
                                        AppHelper.hideDialog();
                                        // A non-success HTTP status shows the response's status
                                        // message.
                                        AppHelper.showSnackbar(activity, activity.findViewById(R.id.ParentLayoutAddNewMembers)
                                                , response.message(), R.color.colorOrangeRed);
                                    }
                                }

                                @Override
                                public void onFailure(Call<GroupResponse> call, Throwable t) {
                                    AppHelper.hideDialog();
                                    // A transport failure always shows the check-your-connection
                                    // message.
                                    AppHelper.showSnackbar(activity, activity.findViewById(R.id.ParentLayoutAddNewMembers)
                                            , activity.getString(R.string.please_check_internet_connection), R.color.colorOrangeRed);

                                }
                            });


                        }
                    })
                    .setNegativeButton(activity.getString(R.string.no), null).show();
        }


    }

}
