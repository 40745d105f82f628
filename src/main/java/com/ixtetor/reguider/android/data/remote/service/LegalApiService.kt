/*
 * Fetches the privacy policy and user agreement Markdown documents as raw response bodies, with
 * the platform query defaulting to android.
 */
package com.ixtetor.reguider.android.data.remote.service

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Query

interface LegalApiService {
    @GET("privacy-policy.md")
    suspend fun getPrivacyPolicy(
        @Query("platform") platform: String = "android",
    ): ResponseBody

    @GET("user-agreement.md")
    suspend fun getUserAgreement(
        @Query("platform") platform: String = "android",
    ): ResponseBody
}
