/*
 * Shows one unit article as a hub of cards and swaps the hub for a full page when a card opens
 * one. UnitArticleSessionView holds one nullable state per page, all reset when the target
 * changes; the first non-null state in a fixed order is shown, and each page's back sets its own
 * state to null. With none set, the unit is loaded, the article is found by label, and
 * ArticleContentView lays out the card sections from articleSections and teachingSection, with
 * open-callbacks constructed from those same state holders. GridSection, ArticleFullWidthCard and
 * ArticleCardIcon draw the GridItemModel cards, and a shared nullable title drives the coming-soon
 * dialog.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixtetor.reguider.android.feature.units.model.ArticleMaterials
import com.ixtetor.reguider.android.feature.units.model.BeforeReadingPrediction
import com.ixtetor.reguider.android.feature.units.model.CriticalThinkingExercise
import com.ixtetor.reguider.android.feature.units.model.ExtVideo
import com.ixtetor.reguider.android.feature.units.model.ReadingComprehensionQuestion
import com.ixtetor.reguider.android.feature.units.model.ReadingSection
import com.ixtetor.reguider.android.feature.units.model.ReadingSkillPractice
import com.ixtetor.reguider.android.feature.units.model.ReadingSkills2Runtime
import com.ixtetor.reguider.android.feature.units.model.ResourceFile
import com.ixtetor.reguider.android.feature.units.model.StartJourney2Runtime
import com.ixtetor.reguider.android.feature.units.model.TeachingResources
import com.ixtetor.reguider.android.feature.units.model.UnitArticle
import com.ixtetor.reguider.android.feature.units.model.Vocabulary
import com.ixtetor.reguider.android.feature.units.model.WritingPractice

/** The article hub: loads the unit, picks the article by its label and opens the article's pages. */
@Composable
internal fun UnitArticleView(
    target: SelectedArticleTarget,
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
) {
    // The Box carries the caller's modifier, so it applies to whichever page or hub the session
    // shows inside it.
    Box(modifier) { UnitArticleSessionView(target, onBack) }
}

/** One page state per article page; the first one set is shown in place of the hub, and its back clears it. */
@Composable
private fun UnitArticleSessionView(target: SelectedArticleTarget, onBack: () -> Unit) {
    // Every holder is keyed on target: selecting a different article recreates them all as null,
    // which drops any open page and shows the hub again.
    val vocabulary2PageState = remember(target) { mutableStateOf<Vocabulary2PageState?>(null) }
    val vocabularyPageState = remember(target) { mutableStateOf<VocabularyPageState?>(null) }
    val crosswordPuzzlePageState = remember(target) { mutableStateOf<CrosswordPuzzlePageState?>(null) }
    val predictionPageState = remember(target) { mutableStateOf<PredictionPageState?>(null) }
    val startJourney2PageState = remember(target) { mutableStateOf<StartJourney2PageState?>(null) }
    val readingJourneyPageState = remember(target) { mutableStateOf<ReadingJourneyPageState?>(null) }
    val backgroundPageState = remember(target) { mutableStateOf<BackgroundPageState?>(null) }
    val readingSkills2PageState = remember(target) { mutableStateOf<ReadingSkills2PageState?>(null) }
    val skillsPageState = remember(target) { mutableStateOf<SkillsPageState?>(null) }
    val quizPageState = remember(target) { mutableStateOf<QuizPageState?>(null) }
    val criticalPageState = remember(target) { mutableStateOf<CriticalPageState?>(null) }
    val writingPageState = remember(target) { mutableStateOf<WritingPageState?>(null) }
    val resourcePdfPageState = remember(target) { mutableStateOf<ResourcePdfPageState?>(null) }
    val teachingDemoVideoPageState = remember(target) { mutableStateOf<TeachingDemoVideoPageState?>(null) }

    // The values are read into locals because a MutableState value cannot be smart-cast; the
    // locals let each when branch use its state as non-null.
    val resourcePdf = resourcePdfPageState.value
    val crossword = crosswordPuzzlePageState.value
    val vocabulary2 = vocabulary2PageState.value
    val vocabulary = vocabularyPageState.value
    val prediction = predictionPageState.value
    val startJourney2 = startJourney2PageState.value
    val readingJourney = readingJourneyPageState.value
    val background = backgroundPageState.value
    val readingSkills2 = readingSkills2PageState.value
    val skills = skillsPageState.value
    val quiz = quizPageState.value
    val critical = criticalPageState.value
    val writing = writingPageState.value
    val teachingDemoVideo = teachingDemoVideoPageState.value
    // The order decides which page wins when several are set. Opening a PDF from Vocabulary2View
    // sets resourcePdf, which is tested first, so the PDF covers the vocabulary page; its back
    // clears only resourcePdf, and the vocabulary page returns. The same holds for a crossword
    // opened from either vocabulary page.
    when {
        resourcePdf != null -> ResourcePdfView(
            title = resourcePdf.title,
            resource = resourcePdf.resource,
            immutableResource = resourcePdf.immutableResource,
            onBack = { resourcePdfPageState.value = null },
        )
        crossword != null -> CrosswordPuzzleView(crossword.crosswordPuzzle, onBack = { crosswordPuzzlePageState.value = null })
        // This page's PDFs open with immutableResource = true, whereas the list page below leaves
        // that argument at the ResourcePdfPageState default.
        vocabulary2 != null -> Vocabulary2View(
            content = vocabulary2.content,
            reader = vocabulary2.reader,
            onBack = { vocabulary2PageState.value = null },
            onOpenPdf = { title, resource -> resourcePdfPageState.value = ResourcePdfPageState(title, resource, immutableResource = true) },
            onOpenPuzzle = { crosswordPuzzlePageState.value = CrosswordPuzzlePageState(it) },
        )
        // Toggling Chinese replaces the held state with a copy whose showChinese is flipped, so
        // the page recomposes with the new value and keeps its other fields.
        vocabulary != null -> VocabularyListView(
            state = vocabulary,
            onBack = { vocabularyPageState.value = null },
            onToggleChinese = { vocabularyPageState.value = vocabulary.copy(showChinese = !vocabulary.showChinese) },
            onOpenPdf = { title, resource -> resourcePdfPageState.value = ResourcePdfPageState(title, resource) },
            onOpenPuzzle = { crosswordPuzzlePageState.value = CrosswordPuzzlePageState(it) },
        )
        // Each remaining page takes one payload from its state; clearing that state on back
        // reveals the next set page in this order, or the hub.
        prediction != null -> PredictionView(prediction.prediction, onBack = { predictionPageState.value = null })
        startJourney2 != null -> StartJourney2View(startJourney2.runtime, onBack = { startJourney2PageState.value = null })
        readingJourney != null -> ReadingJourneyView(readingJourney.sections, onBack = { readingJourneyPageState.value = null })
        background != null -> BackgroundVideosView(background.title, background.videos, onBack = { backgroundPageState.value = null })
        readingSkills2 != null -> ReadingSkills2View(readingSkills2.runtime, onBack = { readingSkills2PageState.value = null })
        // ReadingSkillsView keeps its own phase and task progress, so reopening it after back
        // starts again at the concept step.
        skills != null -> ReadingSkillsView(skills.data, onBack = { skillsPageState.value = null })
        quiz != null -> ComprehensionQuizView(quiz.questions, onBack = { quizPageState.value = null })
        critical != null -> CriticalThinkingView(critical.exercise, onBack = { criticalPageState.value = null })
        writing != null -> WritingMindMapView(writing.writing, onBack = { writingPageState.value = null })
        teachingDemoVideo != null -> TeachingDemoVideoView(teachingDemoVideo.resource, onBack = { teachingDemoVideoPageState.value = null })
        else -> UnitLoaderView(unitId = target.unitId, title = target.title, onBack = onBack) { unit ->
            val article = unit.articles.firstOrNull { it.label.equals(target.label, ignoreCase = true) }
            // firstOrNull takes the first article whose label matches ignoring case. With no
            // match, a grey placeholder reporting no article content is shown, and
            // return@UnitLoaderView leaves the lambda before ArticleContentView.
            if (article == null) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("暂无文章内容", color = Color(0xFF8E8E93))
                }
                return@UnitLoaderView
            }
            // onOpenVocabulary is built anew on every recomposition from the article and both
            // vocabulary holders. The other callbacks are remembered and keyed on the holders they
            // are built from, so the same instances are reused while those holders stay the same.
            ArticleContentView(
                article = article,
                onOpenVocabulary = UnitArticleViewUnitArticleSessionViewClosure36x1(article, vocabulary2PageState, vocabularyPageState),
                onOpenPrediction = remember(predictionPageState) { UnitArticleViewUnitArticleSessionViewClosure36x2x1(predictionPageState) },
                onOpenReadingJourney = remember(startJourney2PageState, readingJourneyPageState) {
                    UnitArticleViewUnitArticleSessionViewClosure36x3x1(startJourney2PageState, readingJourneyPageState)
                },
                onOpenBackground = remember(backgroundPageState) { UnitArticleViewUnitArticleSessionViewClosure36x4x1(backgroundPageState) },
                onOpenSkills = remember(readingSkills2PageState, skillsPageState) {
                    UnitArticleViewUnitArticleSessionViewClosure36x5x1(readingSkills2PageState, skillsPageState)
                },
                onOpenQuiz = remember(quizPageState) { UnitArticleViewUnitArticleSessionViewClosure36x6x1(quizPageState) },
                onOpenCritical = remember(criticalPageState) { UnitArticleViewUnitArticleSessionViewClosure36x7x1(criticalPageState) },
                onOpenWriting = remember(writingPageState) { UnitArticleViewUnitArticleSessionViewClosure36x8x1(writingPageState) },
                onOpenTeachingPdf = remember(resourcePdfPageState) { UnitArticleViewUnitArticleSessionViewClosure36x9x1(resourcePdfPageState) },
                onOpenTeachingDemoVideo = remember(teachingDemoVideoPageState) {
                    UnitArticleViewUnitArticleSessionViewClosure36x10x1(teachingDemoVideoPageState)
                },
            )
        }
    }
}

/** The article's cards, built from its materials, and the teaching resources. */
@Composable
private fun ArticleContentView(
    article: UnitArticle,
    onOpenVocabulary: (List<Vocabulary>) -> Unit,
    onOpenPrediction: (BeforeReadingPrediction) -> Unit,
    onOpenReadingJourney: (StartJourney2Runtime?, List<ReadingSection>) -> Unit,
    onOpenBackground: (List<ExtVideo>) -> Unit,
    onOpenSkills: (ReadingSkills2Runtime?, ReadingSkillPractice?) -> Unit,
    onOpenQuiz: (List<ReadingComprehensionQuestion>) -> Unit,
    onOpenCritical: (CriticalThinkingExercise) -> Unit,
    onOpenWriting: (WritingPractice) -> Unit,
    onOpenTeachingPdf: (String, ResourceFile) -> Unit,
    onOpenTeachingDemoVideo: (ResourceFile) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Title of the coming-soon notice; null hides the dialog. The card closures and the dismiss
    // closure below are given this same holder.
    val comingSoonFeature = remember { mutableStateOf<String?>(null) }
    // Card models are rebuilt only when the article changes, not on each recomposition.
    val sections = remember(article) { articleSections(article.materials) }
    // Null when the article has no teaching materials, which skips the teaching item at the end of
    // the list.
    val teaching = remember(article) { article.materials.teaching?.let(::teachingSection) }
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFF2F2F7)),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        item {
            Text(article.title, style = MaterialTheme.typography.headlineSmall, color = Color(0xFF1C1C1E))
        }
        // Each section gets a closure object built from the section, the article, the callbacks
        // and the dialog state, which is then invoked with this item's LazyItemScope.
        items(sections) { section ->
            UnitArticleViewArticleContentViewClosure1x1x1(
                section, onOpenVocabulary, article, onOpenReadingJourney, onOpenBackground, onOpenSkills,
                onOpenQuiz, onOpenPrediction, onOpenCritical, onOpenWriting, onOpenTeachingPdf, comingSoonFeature,
            )(this)
        }
        if (teaching != null) {
            item {
                UnitArticleViewArticleContentViewClosure1x2x1(
                    teaching, article, onOpenTeachingPdf, comingSoonFeature, onOpenTeachingDemoVideo,
                )(this)
            }
        }
    }
    // The dialog appears while a title is held and uses it as its heading; outside dismissal and
    // the confirm button both call the same remembered closure built from comingSoonFeature.
    val feature = comingSoonFeature.value
    if (feature != null) {
        val dismiss = remember(comingSoonFeature) { UnitArticleViewArticleContentViewClosure2x2x1x1(comingSoonFeature) }
        AlertDialog(
            onDismissRequest = dismiss,
            confirmButton = { TextButton(onClick = dismiss) { Text("知道了") } },
            title = { Text(feature) },
            text = { Text("该功能即将上线，敬请期待。") },
        )
    }
}

/**
 * Three fixed groups in reading order. A card appears only when its material flag is true, and a
 * group left without cards is dropped: if only hasQuiz and hasWriting are true, the result is a
 * single After Reading section holding Quiz and Writing.
 */
private fun articleSections(materials: ArticleMaterials): List<GridSectionModel> = listOf(
    GridSectionModel(
        "Before Reading",
        listOfNotNull(
            articleCard("📖", 0xFFE3F0FF, "Vocabulary", "Key words", materials.hasVocabulary, CardAction.VOCABULARY),
            articleCard("🔮", 0xFFF1E8FF, "Prediction", "Guess before reading", materials.hasPrediction, CardAction.PREDICTION),
        ),
    ),
    GridSectionModel(
        "While Reading",
        listOfNotNull(
            articleCard("🧭", 0xFFE5F8EC, "Start Journey", "Read step by step", materials.hasReadingJourney, CardAction.START_JOURNEY),
            articleCard("🎬", 0xFFFFEFE2, "Background", "Videos", materials.hasBackground, CardAction.BACKGROUND),
            articleCard("🎯", 0xFFFFF6DA, "Reading Skills", "Practise a skill", materials.hasSkills, CardAction.SKILLS),
        ),
    ),
    GridSectionModel(
        "After Reading",
        listOfNotNull(
            articleCard("✅", 0xFFE2F5FF, "Quiz", "Check understanding", materials.hasQuiz, CardAction.QUIZ),
            articleCard("💡", 0xFFFFF1D6, "Critical Thinking", "Think deeper", materials.hasCritical, CardAction.CRITICAL),
            articleCard("✍️", 0xFFFFE6EA, "Writing", "Plan your writing", materials.hasWriting, CardAction.WRITING),
        ),
    ),
).filter { it.items.isNotEmpty() }

/**
 * Returns null for absent material so that listOfNotNull can drop it; any card it does build is
 * enabled and carries the given action.
 */
private fun articleCard(emoji: String, color: Long, title: String, subtitle: String, present: Boolean, action: CardAction) =
    if (present) GridItemModel(emoji, Color(color), title, subtitle, enabled = true, action = action) else null

// A teaching resource without its file shows the coming-soon notice.
private fun teachingSection(teaching: TeachingResources) = TeachingSectionModel(
    gridItems = listOf(
        GridItemModel(
            "📑", Color(0xFFE8EAFF), "Lesson Slides", "PDF", enabled = true,
            action = if (teaching.lessonSlides != null) CardAction.TEACHING_LESSON_SLIDES else CardAction.COMING_SOON,
        ),
        GridItemModel(
            "📘", Color(0xFFE0F4F1), "Reading Guide", "PDF", enabled = true,
            action = if (teaching.readingGuide != null) CardAction.TEACHING_READING_GUIDE else CardAction.COMING_SOON,
        ),
    ),
    videoItem = teaching.demoVideo?.let {
        // The demo video item exists only when demoVideo is set, and it uses the video's title as
        // its subtitle.
        GridItemModel("🎥", Color(0xFFFFE8E0), "Demo Video", it.title, enabled = true, action = CardAction.TEACHING_DEMO_VIDEO)
    },
)

/** Cards two to a row; a disabled card is dimmed. */
@Composable
internal fun GridSection(items: List<GridItemModel>, onClick: (GridItemModel) -> Unit) {
    // chunked(2) splits the cards into rows of two: five cards give rows of 2, 2 and 1.
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        items.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The dimming is visual only: clickable is applied to every card, so a disabled
                // card still passes itself to onClick.
                row.forEach { item ->
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .alpha(if (item.enabled) 1f else 0.45f)
                            .clip(RoundedCornerShape(16.dp))
                            .background(Color.White)
                            .clickable { onClick(item) }
                            .padding(14.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        ArticleCardIcon(item)
                        Text(item.title, fontWeight = FontWeight.SemiBold, fontSize = 16.sp, color = Color(0xFF1C1C1E))
                        Text(item.subtitle, fontSize = 13.sp, color = Color(0xFF8E8E93))
                    }
                }
                // A lone card in the last row shares the width with an empty weighted spacer,
                // which keeps it at half width like the others instead of stretching across the
                // row.
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}

/**
 * Full-width variant with the icon on the left and the title and subtitle stacked beside it; it
 * uses the same 0.45 dimming, and a disabled item still receives clicks.
 */
@Composable
internal fun ArticleFullWidthCard(item: GridItemModel, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (item.enabled) 1f else 0.45f)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .clickable(onClick = onClick)
            .padding(14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ArticleCardIcon(item)
        Column {
            Text(item.title, fontWeight = FontWeight.SemiBold, fontSize = 16.sp, color = Color(0xFF1C1C1E))
            Text(item.subtitle, fontSize = 13.sp, color = Color(0xFF8E8E93))
        }
    }
}

/**
 * A 40dp circle filled with the item's icon colour, with the emoji centred at 20sp; both card
 * layouts share it.
 */
@Composable
private fun ArticleCardIcon(item: GridItemModel) {
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(item.iconBgColor),
        contentAlignment = Alignment.Center,
    ) {
        Text(item.iconEmoji, fontSize = 20.sp)
    }
}
