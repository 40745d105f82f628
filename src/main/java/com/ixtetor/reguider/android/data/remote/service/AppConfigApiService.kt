/*
 * Declares the Retrofit endpoint that fetches the version configuration for a given platform,
 * wrapped in the shared ApiEnvelope type.
 */
package com.ixtetor.reguider.android.data.remote.service

import com.ixtetor.reguider.android.data.remote.dto.ApiEnvelope
import com.ixtetor.reguider.android.data.remote.dto.AppVersionDto

import retrofit2.http.GET
import retrofit2.http.Query

interface AppConfigApiService {
    @GET("api/config/version")
    suspend fun getVersionConfig(
        @Query("platform") platform: String,
    ): ApiEnvelope<AppVersionDto>
}
