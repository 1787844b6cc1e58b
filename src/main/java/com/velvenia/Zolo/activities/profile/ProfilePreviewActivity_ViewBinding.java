/*
 * Butter Knife binds this profile preview activity's views to its fields. The constructor finds
 * each required view by id inside the source view, casts it to the field's type and stores it on
 * the target. unbind() then clears every one of those fields. unbind() works once per binding; a
 * second call throws.
 */
package com.velvenia.Zolo.activities.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvenia.Zolo.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class ProfilePreviewActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind(), which sets it to null to mark the bindings as
   * cleared.
   */
  private ProfilePreviewActivity target;

  @UiThread
  public ProfilePreviewActivity_ViewBinding(ProfilePreviewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.userProfileName = Utils.findRequiredViewAsType(source, R.id.user_profile_name, "field 'userProfileName'", EmojiconTextView.class);
    target.ContactBtn = Utils.findRequiredViewAsType(source, R.id.img_cntct_prf, "field 'ContactBtn'", AppCompatImageView.class);
    target.AboutBtn = Utils.findRequiredViewAsType(source, R.id.btn_nfo, "field 'AboutBtn'", AppCompatImageView.class);
    target.CallBtn = Utils.findRequiredViewAsType(source, R.id.img_media_call, "field 'CallBtn'", AppCompatImageView.class);
    target.CallVideoBtn = Utils.findRequiredViewAsType(source, R.id.img_media_video_call, "field 'CallVideoBtn'", AppCompatImageView.class);
    target.userProfilePicture = Utils.findRequiredViewAsType(source, R.id.user_profile_picture, "field 'userProfilePicture'", AppCompatImageView.class);
    target.actionProfileArea = Utils.findRequiredViewAsType(source, R.id.action_profile_area, "field 'actionProfileArea'", LinearLayout.class);
    target.actionProfileInvite = Utils.findRequiredViewAsType(source, R.id.action_profile_invite, "field 'actionProfileInvite'", TextView.class);
    target.containerProfile = Utils.findRequiredViewAsType(source, R.id.container_profile, "field 'containerProfile'", LinearLayout.class);
    target.containerProfileInfo = Utils.findRequiredViewAsType(source, R.id.container_profile_info, "field 'containerProfileInfo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfilePreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before the fields makes any later unbind() call fail at the check
    // above.
    this.target = null;

    // Nulling each field drops the activity's references to the views it bound.
    target.userProfileName = null;
    target.ContactBtn = null;
    target.AboutBtn = null;
    target.CallBtn = null;
    target.CallVideoBtn = null;
    target.userProfilePicture = null;
    target.actionProfileArea = null;
    target.actionProfileInvite = null;
    target.containerProfile = null;
    target.containerProfileInfo = null;
  }
}
