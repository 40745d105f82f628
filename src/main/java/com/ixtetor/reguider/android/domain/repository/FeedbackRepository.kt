/*
 * Declares one suspending submission of a feedback description, an optional contact and a list of
 * FeedbackImage attachments.
 */
package com.ixtetor.reguider.android.domain.repository

import com.ixtetor.reguider.android.domain.model.FeedbackImage

interface FeedbackRepository {
    suspend fun submitFeedback(
        description: String,
        contact: String?,
        images: List<FeedbackImage>,
    )
}
