/*
 * Group listing and membership calls: most return Observables for RxJava chains, while uploadImage
 * and addMembers return plain Calls.
 */
package com.velvenia.Zolo.api;

import com.velvenia.Zolo.models.groups.GroupResponse;
import com.velvenia.Zolo.models.groups.GroupsModel;
import com.velvenia.Zolo.models.groups.MembersGroupModel;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Group requests. The signed-in user is the one of the "token" header.
 */
public interface APIGroups {

    @GET("groups/all")
    Observable<List<GroupsModel>> groups();

    @GET("groups/get/{groupId}")
    Observable<GroupsModel> getGroup(@Path("groupId") int groupId);

    @GET("groups/members/{groupId}")
    Observable<List<MembersGroupModel>> groupMembers(@Path("groupId") int groupId);

    /**
     * The RequestBody fields go as they are, while userId and options are not RequestBody, so the
     * Gson converter turns them into JSON parts.
     */
    @Multipart
    @POST("groups/createGroup")
    Observable<GroupResponse> createGroup(@Part("userId") int userId, @Part("image") RequestBody image,
                                          @Part("ids") RequestBody membersIds, @Part("name") RequestBody name,
                                          @Part("options") String options);

    /**
     * No body is sent; the group id travels only in the path.
     */
    @POST("groups/exitGroup/{groupId}")
    Observable<GroupResponse> exitGroup(@Path("groupId") int groupId);

    @POST("groups/deleteGroup/{groupId}")
    Observable<GroupResponse> deleteGroup(@Path("groupId") int groupId);

    @Multipart
    @POST("groups/uploadImage")
    Call<GroupResponse> uploadImage(@Part("image") RequestBody image, @Part("groupId") int groupId);

    /**
     * The form fields name one group and one user, so adding several members takes one call each.
     */
    @FormUrlEncoded
    @POST("groups/addMembers")
    Call<GroupResponse> addMembers(@Field("groupId") int groupId, @Field("userId") int userId);
}
