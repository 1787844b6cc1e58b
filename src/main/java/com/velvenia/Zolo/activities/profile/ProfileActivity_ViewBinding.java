/*
 * Connects ProfileActivity to its inflated layout. The constructor looks up each view by id, casts
 * it and stores it in the matching activity field, then hooks the open_media view to
 * launchMediaActivity. unbind reverses this by nulling the same fields and removing the click
 * listener. It may run only once per binding, since a second call throws. The constructor must be
 * given a view hierarchy that contains every listed id.
 */
package com.velvenia.Zolo.activities.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenia.Zolo.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class ProfileActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here marks the binding as already cleared.
     */
    private ProfileActivity target;
    /**
     * Kept so that unbind can detach the click listener set on it.
     */
    private View mediaButton;

    @UiThread
    public ProfileActivity_ViewBinding(ProfileActivity target, View view) {
        this.target = target;
        // Each findRequiredViewAsType call throws if the id is absent or the view is not the
        // expected class; the quoted text names the field in that error message.
        target.UserCover = Utils.findRequiredViewAsType(view, R.id.img_profile_user, "field 'UserCover'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbarProfile, "field 'toolbar'", Toolbar.class);
        target.containerProfile = Utils.findRequiredViewAsType(view, R.id.container_data_profile, "field 'containerProfile'", LinearLayout.class);
        target.mCreatedTitle = Utils.findRequiredViewAsType(view, R.id.created_group_title_profile, "field 'mCreatedTitle'", EmojiconTextView.class);
        target.GroupTitleContainer = Utils.findRequiredViewAsType(view, R.id.container_group_action, "field 'GroupTitleContainer'", LinearLayout.class);
        target.EditGroupBtn = Utils.findRequiredViewAsType(view, R.id.editGroupTitle, "field 'EditGroupBtn'", FloatingActionButton.class);
        target.statusPhoneContainer = Utils.findRequiredViewAsType(view, R.id.status_phone_container, "field 'statusPhoneContainer'", CardView.class);
        target.status = Utils.findRequiredViewAsType(view, R.id.status_Txt, "field 'status'", TextView.class);
        target.numberPhone = Utils.findRequiredViewAsType(view, R.id.number_TXT, "field 'numberPhone'", TextView.class);
        target.status_date = Utils.findRequiredViewAsType(view, R.id.status_Date, "field 'status_date'", TextView.class);
        target.sendMessageBtn = Utils.findRequiredViewAsType(view, R.id.send_message_btn, "field 'sendMessageBtn'", ImageView.class);
        target.callVideoBtn = Utils.findRequiredViewAsType(view, R.id.begin_video_call_btn, "field 'callVideoBtn'", ImageView.class);
        target.callVoiceBtn = Utils.findRequiredViewAsType(view, R.id.begin_audio_call_btn, "field 'callVoiceBtn'", ImageView.class);
        target.MembersList = Utils.findRequiredViewAsType(view, R.id.groupsList, "field 'MembersList'", RecyclerView.class);
        target.participantContainer = Utils.findRequiredViewAsType(view, R.id.participant_container, "field 'participantContainer'", CardView.class);
        target.participantContainerExit = Utils.findRequiredViewAsType(view, R.id.participant_container_exit, "field 'participantContainerExit'", LinearLayout.class);
        target.participantContainerDelete = Utils.findRequiredViewAsType(view, R.id.participant_container_delete, "field 'participantContainerDelete'", LinearLayout.class);
        target.participantCounter = Utils.findRequiredViewAsType(view, R.id.participant_counter, "field 'participantCounter'", TextView.class);
        target.mediaCounter = Utils.findRequiredViewAsType(view, R.id.media_counter, "field 'mediaCounter'", TextView.class);
        target.mediaSection = Utils.findRequiredViewAsType(view, R.id.media_section, "field 'mediaSection'", CardView.class);
        target.mediaList = Utils.findRequiredViewAsType(view, R.id.media_list_bar, "field 'mediaList'", RecyclerView.class);
        target.shareBtn = Utils.findRequiredViewAsType(view, R.id.shareProfileActivity, "field 'shareBtn'", FloatingActionButton.class);
        // Looked up as a plain View, since only its click listener is needed; the quoted text
        // names the bound method in the error message.
        mediaButton = Utils.findRequiredView(view, R.id.open_media, "method 'launchMediaActivity'");
        // The debouncing listener ignores clicks that arrive while an earlier click is still being
        // handled on the main thread, so a quick double tap opens the media screen once.
        mediaButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.launchMediaActivity();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileActivity target = this.target;
        // A second unbind fails here instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the stored target first is what makes any later unbind call hit the check
        // above.
        this.target = null;
        // Nulling every bound field keeps the activity from holding on to views after unbinding;
        // code that touches these fields afterwards sees null.
        target.UserCover = null;
        target.toolbar = null;
        target.containerProfile = null;
        target.mCreatedTitle = null;
        target.GroupTitleContainer = null;
        target.EditGroupBtn = null;
        target.statusPhoneContainer = null;
        target.status = null;
        target.numberPhone = null;
        target.status_date = null;
        target.sendMessageBtn = null;
        target.callVideoBtn = null;
        target.callVoiceBtn = null;
        target.MembersList = null;
        target.participantContainer = null;
        target.participantContainerExit = null;
        target.participantContainerDelete = null;
        target.participantCounter = null;
        target.mediaCounter = null;
        target.mediaSection = null;
        target.mediaList = null;
        target.shareBtn = null;
        // Removing the listener drops the reference to the activity that the anonymous listener
        // holds through the view.
        mediaButton.setOnClickListener(null);
        mediaButton = null;
    }
}
