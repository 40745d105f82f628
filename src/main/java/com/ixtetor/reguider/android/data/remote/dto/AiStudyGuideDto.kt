/*
 * Study-guide sections of an article, each nullable and null when its key is absent.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Two pairs share a type (criticalThinkingExercise and criticalThinking, writingPractice and
 * writing). Each key decodes on its own, so either, both or neither may be set.
 */
@Serializable
data class AiStudyGuideDto(
    val beforeReadingPrediction: BeforeReadingPredictionDto? = null,
    val readingSkills: ReadingSkillPracticeDto? = null,
    val readingSkills2: ReadingSkills2RuntimeDto? = null,
    val comprehensions: List<ReadingComprehensionQuestionDto>? = null,
    val criticalThinkingExercise: CriticalThinkingExerciseDto? = null,
    val criticalThinking: CriticalThinkingExerciseDto? = null,
    val writingPractice: WritingPracticeDto? = null,
    val writing: WritingPracticeDto? = null,
)
