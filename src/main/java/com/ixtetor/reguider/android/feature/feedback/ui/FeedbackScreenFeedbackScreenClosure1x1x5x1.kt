/*
 * Adapts the current image URI selection to the suspend loader type that FeedbackViewModel.submit
 * takes; each call copies the list with toList, then builds images from that copy.
 */
package com.ixtetor.reguider.android.feature.feedback.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.ixtetor.reguider.android.domain.model.FeedbackImage

internal class FeedbackScreenFeedbackScreenClosure1x1x5x1(
    private val context: Context,
    private val selectedImageUris: SnapshotStateList<Uri>
) : suspend () -> List<FeedbackImage> {
    override suspend fun invoke(): List<FeedbackImage> =
        buildFeedbackImages(context, selectedImageUris.toList())
}
