package com.cydetra.hbx.pro.wear.sdk.net

import app.network.api.ApiService
import app.settings.UserPrefs
import com.cydetra.hbx.pro.wear.sdk.net.exception.HandleErrorInterceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The backend's Retrofit service. Its address is the system property "wear.api.url" when set;
 * each request carries the login token in the "token" header.
 */
object RetrofitManager {

    val mediaType: MediaType = MediaType.get("application/json; charset=utf-8")

    /** The backend's address; it also serves the privacy policy and the user agreement. */
    val baseUrl: String get() = System.getProperty("wear.api.url", "https://api.example/")

    val service: ApiService by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("token", UserPrefs.token).build())
            }
            .addInterceptor(HandleErrorInterceptor())
            .build()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
