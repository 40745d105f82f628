/*
 * Renders one grid section as a lazy-list item, with an uppercased title label above the section's
 * cards and a click handler that routes each card's action to one of the injected callbacks,
 * passing it the matching part of the article's materials. Disabled cards are ignored. Any action
 * without its own branch writes the card title into the shared comingSoonFeature state, which the
 * caller owns and can observe.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.ixtetor.reguider.android.feature.units.model.BeforeReadingPrediction
import com.ixtetor.reguider.android.feature.units.model.CriticalThinkingExercise
import com.ixtetor.reguider.android.feature.units.model.ExtVideo
import com.ixtetor.reguider.android.feature.units.model.ReadingComprehensionQuestion
import com.ixtetor.reguider.android.feature.units.model.ReadingSection
import com.ixtetor.reguider.android.feature.units.model.ReadingSkillPractice
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Runtime
import com.ixtetor.reguider.android.feature.units.model.ResourceFile
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Runtime
import com.ixtetor.reguider.android.feature.units.model.UnitArticle
import com.ixtetor.reguider.android.feature.units.model.Vocabulary
import com.ixtetor.reguider.android.feature.units.model.WritingPractice

/** Lazy list item showing one titled grid section and dispatching card clicks to the matching callback. */
internal class UnitArticleViewArticleContentViewClosure1x1x1(
    private val section: GridSectionModel,
    private val onOpenVocabulary: (List<Vocabulary>) -> Unit,
    private val article: UnitArticle,
    private val onOpenReadingJourney: (StartJourney2Runtime?, List<ReadingSection>) -> Unit,
    private val onOpenBackground: (List<ExtVideo>) -> Unit,
    private val onOpenSkills: (ReadingSkills2Runtime?, ReadingSkillPractice?) -> Unit,
    private val onOpenQuiz: (List<ReadingComprehensionQuestion>) -> Unit,
    private val onOpenPrediction: (BeforeReadingPrediction) -> Unit,
    private val onOpenCritical: (CriticalThinkingExercise) -> Unit,
    private val onOpenWriting: (WritingPractice) -> Unit,
    private val onOpenTeachingPdf: (String, ResourceFile) -> Unit,
    private val comingSoonFeature: MutableState<String?>
) : @Composable (LazyItemScope) -> Unit {
    /**
     * The LazyItemScope argument is never used, so the layout does not depend on the item's
     * position in the list.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The title is uppercased only when drawn, so section.title keeps its original case.
            Text(
                text = section.title.uppercase(),
                style = MaterialTheme.typography.labelMedium,
                color = Color(0xFF6D6D72),
                modifier = Modifier.padding(start = 4.dp)
            )
            // The lambda gets the tapped card, and the early return skips disabled cards, so they
            // neither open content nor set the coming-soon state.
            GridSection(section.items) { item ->
                if (!item.enabled) return@GridSection
                // List materials are passed even when empty, so those callbacks must cope with an
                // empty list. Optional materials such as prediction, critical thinking, writing
                // and the teaching files are forwarded only when present. A missing one makes the
                // tap do nothing instead of falling back to the coming-soon branch.
                when (item.action) {
                    CardAction.VOCABULARY -> onOpenVocabulary(article.materials.words)
                    CardAction.PREDICTION -> article.materials.beforeReadingPrediction?.let(onOpenPrediction)
                    // The runtime objects here and for SKILLS are passed even when null, so the
                    // callback decides what a missing runtime means.
                    CardAction.START_JOURNEY -> onOpenReadingJourney(article.materials.startJourney2, article.materials.readingSections)
                    CardAction.BACKGROUND -> onOpenBackground(article.materials.extVideos)
                    CardAction.SKILLS -> onOpenSkills(article.materials.readingSkills2, article.materials.readingSkills)
                    CardAction.QUIZ -> onOpenQuiz(article.materials.comprehensions)
                    CardAction.CRITICAL -> article.materials.criticalThinkingExercise?.let(onOpenCritical)
                    CardAction.WRITING -> article.materials.writingPractice?.let(onOpenWriting)
                    // Both teaching PDFs share one callback and are told apart by the fixed label;
                    // for example, a slides tap calls onOpenTeachingPdf("Lesson Slides",
                    // lessonSlides).
                    CardAction.TEACHING_LESSON_SLIDES -> article.materials.teaching?.lessonSlides?.let {
                        onOpenTeachingPdf("Lesson Slides", it)
                    }
                    // Every other action reaches the else branch, which stores the card's title in
                    // comingSoonFeature.
                    CardAction.TEACHING_READING_GUIDE -> article.materials.teaching?.readingGuide?.let {
                        onOpenTeachingPdf("Reading Guide", it)
                    }
                    else -> comingSoonFeature.value = item.title
                }
            }
        }
    }
}
