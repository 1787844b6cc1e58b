/*
 * One OkHttpClient is shared by every service. createService builds a new Retrofit on it each time
 * it is called, with Gson for bodies and RxJava2 so that interfaces can return Observables.
 */
package com.velvenia.Zolo.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.PreferenceManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit interfaces; every request carries the stored session token in the "token" header.
 */
public class APIService {

    private static final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
        Request.Builder request = chain.request().newBuilder();
        // Read on each request, so a newly stored token applies without rebuilding the client;
        // with none stored the header is left off.
        String token = PreferenceManager.getToken(WhatsCloneApplication.getInstance());
        if (token != null) {
            request.header("token", token);
        }
        return chain.proceed(request.build());
    }).build();

    public static APIService with(Context context) {
        // The context is not used, and the returned instance carries no state.
        return new APIService();
    }

    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post) // Call callbacks on the main thread, as on a device
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }
}
