/*
 * Builds one lazily created Retrofit over one OkHttp client and hands out the backend service
 * interfaces from it. The interceptor reads TokenManager.token on each request, so the header
 * follows login and logout without rebuilding anything.
 */
package com.ixtetor.reguider.android.core.network

import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.data.remote.service.AppConfigApiService
import com.ixtetor.reguider.android.data.remote.service.AuthApiService
import com.ixtetor.reguider.android.data.remote.service.ContentApiService
import com.ixtetor.reguider.android.data.remote.service.FeedbackApiService
import com.ixtetor.reguider.android.data.remote.service.LegalApiService
import com.ixtetor.reguider.android.data.remote.service.PaymentApiService
import com.ixtetor.reguider.android.data.remote.service.PresenceApiService

import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** Retrofit services of the REGuider backend; every call carries the session token. */
object NetworkModule {
    /** System property that points the app at another backend (e.g. the stand-in on this machine). */
    const val BASE_URL_PROPERTY = "reguider.baseUrl"

    /**
     * Extra server fields are skipped. A null or unknown enum value for a non-null field with a
     * default falls back to that default. Nulls are omitted on encode, and absent nullable fields
     * read as null.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        explicitNulls = false
    }

    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request()
                val token = TokenManager.token
                // A header the call already set wins. With a null or blank token the request goes
                // out unchanged; for example, token "abc" adds "Bearer abc".
                chain.proceed(
                    if (token.isNullOrBlank() || request.header("Authorization") != null) request
                    else request.newBuilder().header("Authorization", "Bearer $token").build()
                )
            }
            .build()
    }

    private val retrofit: Retrofit by lazy {
        // The URL is fixed on first access: the property if non-blank, else APIConfig.BASE_URL, so
        // setting the property later has no effect. Retrofit rejects a base URL whose path lacks a
        // trailing slash.
        Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: APIConfig.BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
    }

    /**
     * Each service is created on first access, and all of them share the same client and
     * interceptor.
     */
    val authApiService: AuthApiService by lazy { retrofit.create(AuthApiService::class.java) }
    val contentApiService: ContentApiService by lazy { retrofit.create(ContentApiService::class.java) }
    val feedbackApiService: FeedbackApiService by lazy { retrofit.create(FeedbackApiService::class.java) }
    val legalApiService: LegalApiService by lazy { retrofit.create(LegalApiService::class.java) }
    val paymentApiService: PaymentApiService by lazy { retrofit.create(PaymentApiService::class.java) }
    val appConfigApiService: AppConfigApiService by lazy { retrofit.create(AppConfigApiService::class.java) }
    val presenceApiService: PresenceApiService by lazy { retrofit.create(PresenceApiService::class.java) }
}
