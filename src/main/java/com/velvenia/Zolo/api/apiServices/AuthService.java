package com.velvenia.Zolo.api.apiServices;

import android.content.Context;

import com.velvenia.Zolo.api.APIAuthentication;
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.models.auth.JoinModelResponse;
import com.velvenia.Zolo.models.auth.LoginModel;

import io.reactivex.a.b.a;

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


    public final io.reactivex.l<JoinModelResponse> join(LoginModel model) {
        return getAuthentication()
                .join(model)
                .subscribeOn(io.reactivex.h.a.b())
                .observeOn(a.a());
    }

    private APIAuthentication authentication;

    private APIAuthentication getAuthentication() {
        if (authentication == null) {
            authentication = APIService.createService(APIAuthentication.class, "http://203.0.113.10/myapp/");
        }
        return authentication;
    }

    public final io.reactivex.l<JoinModelResponse> resend(String email) {
        return getAuthentication()
                .resend(email)
                .subscribeOn(io.reactivex.h.a.b())
                .observeOn(a.a());

    }

    public final io.reactivex.l<JoinModelResponse> verifyUser(String email) {
        return this.getAuthentication().verifyUser(email).subscribeOn(io.reactivex.h.a.b()).observeOn(a.a());
    }
}
