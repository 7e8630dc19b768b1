/*
 * Builds a Retrofit instance with a lenient Gson converter and an OkHttp client whose connect,
 * read and write timeouts are all 180 seconds.
 */
package com.milenex.hiddentagcop.network

import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit for the promotion API: each call builds a new client and Retrofit instance against
 * the base URL the caller names.
 */
object RetrofitPost {
    fun retrofit(baseUrl: String): Retrofit {
        val client = OkHttpClient().newBuilder()
            .connectTimeout(180, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .writeTimeout(180, TimeUnit.SECONDS)
            .build()
        // setLenient lets Gson accept malformed JSON, such as unquoted names or single-quoted
        // strings.
        val gson = GsonBuilder()
            .setLenient()
            .create()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
    }
}
