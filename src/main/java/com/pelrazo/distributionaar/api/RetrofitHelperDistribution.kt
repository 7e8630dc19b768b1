/*
 * Builds Retrofit service implementations for one fixed base URL. Each create call makes a new
 * OkHttpClient with 180-second connect, read and write timeouts and a lenient Gson converter, then
 * returns retrofit.create for the given interface.
 */
package com.pelrazo.distributionaar.api

import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitHelperDistribution {
    private val baseUrl = getBaseUrl()
    private fun getBaseUrl(): HttpUrl{
        return "https://www.distribution-service.example/".toHttpUrl()
    }
    fun <T> create(apiClass: Class<T>): T {
        return create(baseUrl, apiClass)
    }

    private fun<T> create(baseUrl: HttpUrl, apiClass: Class<T>): T {
        val loggingInterceptor = HttpLoggingInterceptor()
        // Level NONE makes the logging interceptor pass traffic through without logging anything.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        // Rebuilds each request with no changes and forwards it, so requests go out exactly as the
        // service built them.
        val header = Interceptor { chain ->
            val request = chain.request().newBuilder()
                .build()
            chain.proceed(request)
        }

        val client = OkHttpClient().newBuilder()
            .connectTimeout(180, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .writeTimeout(180, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)
            .addInterceptor(header)
            .build()
        val gson = GsonBuilder()
            .setLenient()
            .create()
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
        return retrofit.create(apiClass)
    }
}
