/*
 * Looks up six views in a given root view and stores them in fields of a CallDetailsActivity, then
 * clears them again on unbind. The constructor fills every field at once. Unbind can succeed only
 * once, because it drops the stored activity and a later call finds null and throws.
 */
package com.velvenia.Zolo.activities.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenia.Zolo.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CallDetailsActivity_ViewBinding implements Unbinder
{
    /**
     * Stays non-null while the bindings are live; null marks them as cleared.
     */
    private CallDetailsActivity activity;

    @UiThread
    public
    CallDetailsActivity_ViewBinding ( CallDetailsActivity activity , View view )
    {
        this.activity = activity;
        // Each lookup is required, and the quoted field name labels the failure if the id is
        // absent or has another type.
        activity.CallsList = Utils.findRequiredViewAsType( view , R.id.calls_list_rec , "field 'CallsList'" , RecyclerView.class );
        activity.userImage = Utils.findRequiredViewAsType( view , R.id.details_user_image , "field 'userImage'" , ImageView.class );
        activity.username = Utils.findRequiredViewAsType( view , R.id.details_user_name , "field 'username'" , TextView.class );
        activity.CallVideoBtn = Utils.findRequiredViewAsType( view , R.id.call_details_video_call , "field 'CallVideoBtn'" , AppCompatImageView.class );
        activity.CallBtn = Utils.findRequiredViewAsType( view , R.id.call_details_audio_call , "field 'CallBtn'" , AppCompatImageView.class );
        activity.toolbar = Utils.findRequiredViewAsType( view , R.id.tool_bar , "field 'toolbar'" , Toolbar.class );
    }

    @Override
    @CallSuper
    public
    void unbind ( )
    {
        CallDetailsActivity activity = this.activity;
        // A second unbind ends here.
        if ( activity == null )
        {
            throw new IllegalStateException( "Bindings already cleared." );
        }
        this.activity = null;
        // Drops every view reference the activity holds.
        activity.CallsList = null;
        activity.userImage = null;
        activity.username = null;
        activity.CallVideoBtn = null;
        activity.CallBtn = null;
        activity.toolbar = null;
    }
}
