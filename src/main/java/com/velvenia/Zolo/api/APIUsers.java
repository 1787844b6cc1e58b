/*
 * Declares the user endpoints as a Retrofit interface, and Retrofit builds its implementation at
 * runtime. Each method maps to one HTTP request under the service's base URL. Most return RxJava
 * Observables that send the request on subscription and emit the decoded reply once; uploadImage
 * returns a Call instead.
 */
package com.velvenia.Zolo.api;

import com.velvenia.Zolo.models.NetworkModel;
import com.velvenia.Zolo.models.users.contacts.BlockResponse;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;
import com.velvenia.Zolo.models.users.contacts.SyncContacts;
import com.velvenia.Zolo.models.users.contacts.UsersBlockModel;
import com.velvenia.Zolo.models.users.status.StatusModel;
import com.velvenia.Zolo.models.users.status.StatusResponse;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * User requests: contacts, profiles, username and status, block list, account, network check.
 * The signed-in user is the one of the "token" header.
 */
public interface APIUsers {

    /**
     * The SyncContacts object is serialized as the request body by the service's converter, and
     * the reply is a list of contacts.
     */
    @POST("users/sendContacts")
    Observable<List<ContactsModel>> sendContacts(@Body SyncContacts contacts);

    @GET("users/get/{userId}")
    Observable<ContactsModel> getUser(@Path("userId") int userId);

    @FormUrlEncoded
    @POST("users/editName")
    Observable<StatusResponse> editUsername(@Field("name") String name);

    @FormUrlEncoded
    @POST("users/editStatus")
    Observable<StatusResponse> editStatus(@Field("status") String status, @Field("statusId") int statusId);

    @GET("users/statuses")
    Observable<List<StatusModel>> statuses();

    @POST("users/deleteStatus/{statusId}")
    Observable<StatusResponse> deleteStatus(@Path("statusId") int statusId);

    @POST("users/block/{userId}")
    Observable<BlockResponse> block(@Path("userId") int userId);

    @POST("users/unblock/{userId}")
    Observable<BlockResponse> unblock(@Path("userId") int userId);

    /**
     * Wrapped in Response so the caller can read the HTTP status: a non-2xx reply arrives as a
     * value instead of failing the stream.
     */
    @GET("users/blocked")
    Observable<Response<List<UsersBlockModel>>> blockedUsers();

    @POST("users/deleteAccount")
    Observable<StatusResponse> deleteAccount();

    @FormUrlEncoded
    @POST("users/deleteAccountConfirmation")
    Observable<StatusResponse> deleteAccountConfirmation(@Field("code") String code);

    @GET("users/checkNetwork")
    Observable<NetworkModel> checkNetwork();

    /**
     * Returns a Call rather than an Observable, so the caller runs it with execute or enqueue; the
     * image goes as the multipart part named image.
     */
    @Multipart
    @POST("users/uploadImage")
    Call<StatusResponse> uploadImage(@Part("image") RequestBody image);
}
