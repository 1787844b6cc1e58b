package com.velvenia.Zolo.api;

import com.velvenia.Zolo.models.auth.JoinModelResponse;
import com.velvenia.Zolo.models.auth.LoginModel;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sign-up requests: join with the phone number, resend the SMS code, verify the code.
 */
public interface APIAuthentication {

    @POST("auth/join")
    Observable<JoinModelResponse> join(@Body LoginModel loginModel);

    @FormUrlEncoded
    @POST("auth/resend")
    Observable<JoinModelResponse> resend(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("auth/verifyUser")
    Observable<JoinModelResponse> verifyUser(@Field("code") String code);
}
