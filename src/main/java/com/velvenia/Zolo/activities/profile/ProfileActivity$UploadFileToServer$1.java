/*
 * Handles the server reply to a group image upload. A successful reply with the active flag set
 * drives two chained asynchronous Realm writes that store the new avatar name, first on the
 * GroupsModel and then on the matching ConversationsModel. Only after both succeed does it refresh
 * the activity's image and show the server message. Other replies and network failures hide the
 * progress dialog and report through a toast or the error log.
 */
package com.velvenia.Zolo.activities.profile;

import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.models.groups.GroupResponse;
import com.velvenia.Zolo.models.groups.GroupsModel;
import com.velvenia.Zolo.models.messages.ConversationsModel;
import com.velvenia.Zolo.models.users.Pusher;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ProfileActivity$UploadFileToServer$1 implements Callback<GroupResponse> {
    final ProfileActivity$UploadFileToServer uploadTask;

    @Override
    public void onResponse(final Call<GroupResponse> call, final Response<GroupResponse> response) {
        if (response.isSuccessful()) {
            AppHelper.hideDialog();
            if (response.body().getActive()) {
                final int groupId = response.body().getMemberCount();
                final Realm realmDatabase =
                        WhatsCloneApplication.getRealmDatabaseInstance();
                // The lambda runs on a Realm background thread; the success callback after it runs
                // back on this thread's looper, and the last lambda runs if the write throws.
                realmDatabase.executeTransactionAsync(realm -> {
                    final GroupsModel groupsModel =
                            realm.where(GroupsModel.class).equalTo("id", groupId).findFirst();
                    groupsModel.setAvatarUrl(response.body().getGroupName());
                    realm.copyToRealmOrUpdate(groupsModel);
                }, () -> realmDatabase.executeTransactionAsync(realm -> {
                    final ConversationsModel conversationsModel =
                            realm.where(ConversationsModel.class).equalTo("groupID", groupId).findFirst();
                    conversationsModel.setAvatar(response.body().getGroupName());
                    realm.copyToRealmOrUpdate(conversationsModel);
                    // Posts the conversation id under the update_message_conversation key to
                    // subscribers on the default EventBus.
                    EventBus.getDefault().post(new Pusher("update_message_conversation", conversationsModel.getId()));
                }, () -> {
                    // The screen changes only once both records hold the new avatar name.
                    uploadTask.activity.updateGroupImage(response.body().getGroupName());
                    AppHelper.showToast(uploadTask.activity, response.body().getMessage());
                }, error -> {
                    new StringBuilder("error update group image in conversation model ").append(error.getMessage());
                    AppHelper.logError();
                }), error -> {
                    new StringBuilder("error update group image in group model ").append(error.getMessage());
                    AppHelper.logError();
                });
                realmDatabase.close();
            } else {
                // The dialog was already hidden above, so an inactive reply only shows the
                // server's message and writes no data.
                AppHelper.showToast(uploadTask.activity, response.body().getMessage());
            }
        } else {
            AppHelper.hideDialog();
            AppHelper.showToast(uploadTask.activity, response.message());
        }

    }

    @Override
    public void onFailure(final Call<GroupResponse> call, final Throwable t) {
        AppHelper.hideDialog();
        new StringBuilder("Failed  upload your image ").append(t.getMessage());
        AppHelper.logError();
    }

    ProfileActivity$UploadFileToServer$1(final ProfileActivity$UploadFileToServer uploadTask) {
        super();
        this.uploadTask = uploadTask;
    }
}
