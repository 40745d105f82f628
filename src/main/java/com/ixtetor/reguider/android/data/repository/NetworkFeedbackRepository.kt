/*
 * Sends a feedback form as a multipart request and turns a non-success reply into an
 * ApiBusinessException.
 */
package com.ixtetor.reguider.android.data.repository

import com.ixtetor.reguider.android.core.network.ApiBusinessException
import com.ixtetor.reguider.android.data.remote.service.FeedbackApiService
import com.ixtetor.reguider.android.domain.model.FeedbackImage
import com.ixtetor.reguider.android.domain.repository.FeedbackRepository

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class NetworkFeedbackRepository(
    private val feedbackApiService: FeedbackApiService
) : FeedbackRepository {
    override suspend fun submitFeedback(description: String, contact: String?, images: List<FeedbackImage>) {
        // Text parts go out as text/plain. A null contact is sent as an empty part rather than
        // left out.
        val text = "text/plain".toMediaType()
        // Each image becomes a part named images with its own file name and MIME type. An empty
        // list sends no image parts. A malformed mimeType makes toMediaType throw before anything
        // is sent.
        val envelope = feedbackApiService.submitFeedback(
            description = description.toRequestBody(text),
            contact = contact.orEmpty().toRequestBody(text),
            images = images.map { image ->
                MultipartBody.Part.createFormData(
                    "images",
                    image.fileName,
                    image.bytes.toRequestBody(image.mimeType.toMediaType()),
                )
            },
        )
        // Success means message equals "success" in any case, such as "SUCCESS". A null message
        // fails the check and gets the fallback text.
        if (!envelope.message.equals("success", ignoreCase = true)) {
            throw ApiBusinessException(
                code = envelope.code,
                message = envelope.message ?: "Unknown server error at /api/feedback",
            )
        }
    }
}
