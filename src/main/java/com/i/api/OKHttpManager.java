package com.i.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient that every request shares, so connections and threads are reused.
 */
public class OKHttpManager {

    private static OKHttpManager ourInstance = new OKHttpManager();

    public final OkHttpClient client;

    public static OKHttpManager getInstance() {
        return ourInstance;
    }

    private OKHttpManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }
}
