/*
 * Each upload sends its file as one multipart part, and videos add a thumbnail part. Plain Calls
 * are returned so each transfer can be enqueued and cancelled on its own.
 */
package com.velvenia.Zolo.api;

import com.velvenia.Zolo.models.messages.FilesResponse;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Message file transfers: uploads answer the stored file name, downloads stream a file path under BASE_URL.
 */
public interface APIFiles {

    @Multipart
    @POST("files/uploadMessageImage")
    Call<FilesResponse> uploadMessageImage(@Part MultipartBody.Part image);

    @Multipart
    @POST("files/uploadMessageVideo")
    Call<FilesResponse> uploadMessageVideo(@Part MultipartBody.Part video, @Part MultipartBody.Part thumbnail);

    @Multipart
    @POST("files/uploadMessageAudio")
    Call<FilesResponse> uploadMessageAudio(@Part MultipartBody.Part audio);

    @Multipart
    @POST("files/uploadMessageDocument")
    Call<FilesResponse> uploadMessageDocument(@Part MultipartBody.Part document);

    @GET
    Call<ResponseBody> downloadFile(@Url String path);
}
