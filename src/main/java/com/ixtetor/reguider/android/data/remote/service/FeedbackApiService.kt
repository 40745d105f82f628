/*
 * Declares a multipart POST that sends a feedback description, a contact field and any number of
 * image parts in one request.
 */
package com.ixtetor.reguider.android.data.remote.service

import com.ixtetor.reguider.android.data.remote.dto.ApiEnvelope

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface FeedbackApiService {
    @Multipart
    @POST("api/feedback")
    suspend fun submitFeedback(
        @Part("description") description: RequestBody,
        @Part("contact") contact: RequestBody,
        @Part images: List<MultipartBody.Part>,
    ): ApiEnvelope<String>
}
