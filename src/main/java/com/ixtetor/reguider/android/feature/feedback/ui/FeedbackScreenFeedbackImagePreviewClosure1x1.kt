/*
 * Creates an ImageView whose content is scaled uniformly to fill the view, with any overflow
 * cropped around the centre.
 */
package com.ixtetor.reguider.android.feature.feedback.ui

import android.content.Context
import android.widget.ImageView

internal object FeedbackScreenFeedbackImagePreviewClosure1x1 : (Context) -> ImageView {
    override fun invoke(context: Context): ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
}
