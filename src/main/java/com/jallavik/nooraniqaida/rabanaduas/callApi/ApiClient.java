package com.jallavik.nooraniqaida.rabanaduas.callApi;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the duas API. Callbacks run on the main thread, as the activities that use
 * them touch their views there.
 */
public class ApiClient {
    /**
     * Read once when the class loads, so the property must be set before ApiClient is first used.
     * Retrofit requires the base URL to end in "/".
     */
    private static final String BASE_URL = System.getProperty("ApiClient.baseUrl", "https://downloads.example/VipApps/nooraniqaida/");

    /**
     * Builds a new client on every call.
     */
    public static Retrofit getClient() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
