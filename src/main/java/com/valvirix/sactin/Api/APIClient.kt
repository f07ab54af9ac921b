package com.valvirix.sactin.Api

import android.content.Context

import androidx.core.content.ContextCompat

import com.valvirix.sactin.BuildConfig

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit client for the school server. The system property "sactin.base_url", when
 * set, points it at another server (the stand-in on this machine for runs and tests).
 */
object APIClient {

    val BASE_URL: String
        get() = (System.getProperty("sactin.base_url") ?: BuildConfig.BASE_URL).trimEnd('/') + "/"

    // Callbacks are handed to the main thread, as on a device, since the screens touch views in them.
    fun getClient(context: Context): Retrofit? {
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(ContextCompat.getMainExecutor(context))
            .build()
    }
}
