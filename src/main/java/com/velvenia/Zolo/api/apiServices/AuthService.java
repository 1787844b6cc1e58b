/*
 * Wraps the authentication endpoints for joining, resending a code to a phone number and verifying
 * a code. Each call returns an Observable that makes the request on the IO scheduler and delivers
 * its result on the Android main thread. All three calls share one API client held by the
 * instance, which is built the first time any of them runs.
 */
package com.velvenia.Zolo.api.apiServices;

import com.velvenia.Zolo.app.EndPoints;
import android.content.Context;

import com.velvenia.Zolo.api.APIAuthentication;
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.models.auth.JoinModelResponse;
import com.velvenia.Zolo.models.auth.LoginModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Handles all functionalities concerned with authentication
 */

public class AuthService {

    private Context context;
    private APIService apiService;

    public AuthService(Context context, APIService apiService) {
        this.context = context;
        this.apiService = apiService;
    }


    public final Observable<JoinModelResponse> join(LoginModel model) {
        return getAuthentication()
                .join(model)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private APIAuthentication authentication;

    /**
     * Creates the client against the base URL on the first call and hands back that same instance
     * on every later call.
     */
    private APIAuthentication getAuthentication() {
        if (authentication == null) {
            authentication = APIService.createService(APIAuthentication.class, EndPoints.BASE_URL);
        }
        return authentication;
    }

    public final Observable<JoinModelResponse> resend(String phone) {
        return getAuthentication()
                .resend(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public final Observable<JoinModelResponse> verifyUser(String code) {
        return this.getAuthentication().verifyUser(code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
