/*
 * Handles taps on teaching grid cards. The slide and reading-guide cards open their PDF through
 * onOpenTeachingPdf with a fixed label, and any other action stores the card title in the shared
 * comingSoonFeature state.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState

import com.ixtetor.reguider.android.feature.units.model.ResourceFile
import com.ixtetor.reguider.android.feature.units.model.UnitArticle

/** Click handler for teaching grid cards; unsupported actions show the coming-soon notice. */
internal class UnitArticleViewArticleContentViewClosure1x2x1x1x1(
    private val article: UnitArticle,
    private val onOpenTeachingPdf: (String, ResourceFile) -> Unit,
    private val comingSoonFeature: MutableState<String?>
) : (GridItemModel) -> Unit {
    override fun invoke(item: GridItemModel) {
        // Disabled cards return here, so they never set the coming-soon state.
        if (!item.enabled) return
        when (item.action) {
            // If teaching or the chosen file is null, the tap does nothing and does not fall
            // through to the else branch.
            CardAction.TEACHING_LESSON_SLIDES -> article.materials.teaching?.lessonSlides?.let {
                onOpenTeachingPdf("Lesson Slides", it)
            }
            CardAction.TEACHING_READING_GUIDE -> article.materials.teaching?.readingGuide?.let {
                onOpenTeachingPdf("Reading Guide", it)
            }
            else -> comingSoonFeature.value = item.title
        }
    }
}
