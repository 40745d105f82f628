/*
 * Groups the content attached to one article into a single immutable value: word lists, reading
 * sections, PDFs, external videos, exercises and teaching resources, each of them optional.
 */
package com.ixtetor.reguider.android.feature.units.model

/**
 * Every property defaults to an empty list, null or false, so callers set only what they have; the
 * has flags are stored separately and are not derived from the content fields.
 */
data class ArticleMaterials(
    val words: List<Vocabulary> = emptyList(),
    val vocabulary2: Vocabulary2? = null,
    val readingSections: List<ReadingSection> = emptyList(),
    val startJourney2: StartJourney2Runtime? = null,
    val bilingualPdf: ResourceFile? = null,
    val englishOnlyPdf: ResourceFile? = null,
    val extVideos: List<ExtVideo> = emptyList(),
    val comprehensions: List<ReadingComprehensionQuestion> = emptyList(),
    val criticalThinkingExercise: CriticalThinkingExercise? = null,
    val writingPractice: WritingPractice? = null,
    val crosswordPuzzle: CrosswordPuzzle? = null,
    val hasVocabulary: Boolean = false,
    val beforeReadingPrediction: BeforeReadingPrediction? = null,
    val readingSkills: ReadingSkillPractice? = null,
    val readingSkills2: ReadingSkills2Runtime? = null,
    val hasPrediction: Boolean = false,
    val hasReadingJourney: Boolean = false,
    val hasBackground: Boolean = false,
    val hasSkills: Boolean = false,
    val hasQuiz: Boolean = false,
    val hasCritical: Boolean = false,
    val hasWriting: Boolean = false,
    val teaching: TeachingResources? = null
)
