package com.velvenia.Zolo.activities.profile;

import com.velvenia.Zolo.app.EndPoints;
import android.os.AsyncTask;

import com.velvenia.Zolo.api.APIGroups;
import com.velvenia.Zolo.helpers.AppHelper;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

class ProfileActivity$UploadFileToServer extends AsyncTask {
    final ProfileActivity activity;

    ProfileActivity$UploadFileToServer(final ProfileActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(final Object[] array) {
    }

    @Override
    protected Object doInBackground(final Object[] array) {
        RequestBody multipart = null;
        // With no imagePath set, the body stays null and is passed to uploadImage as is.
        if (activity.imagePath != null) {
            final File file = new File(activity.imagePath);
            multipart = RequestBody.create(MediaType.parse("image/*"), file);
        }
        final APIGroups apiGroups = activity.apiService.createService(APIGroups.class, EndPoints.BASE_URL);
        // doInBackground runs on a worker thread, so the dialog has to be posted to the main
        // thread.
        this.activity.runOnUiThread(() -> AppHelper.showDialog(activity, "Updating ... "));
        // enqueue returns at once, so this task finishes before the reply arrives; the callback is
        // what hides the dialog.
        apiGroups.uploadImage(multipart, activity.groupId).enqueue(new ProfileActivity$UploadFileToServer$1(this));
        return null;
    }

    @Override
    protected void onPostExecute(final Object o) {
        super.onPostExecute(o);
    }
}
