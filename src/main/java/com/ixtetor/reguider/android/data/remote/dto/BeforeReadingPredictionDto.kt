/*
 * Decodes a before-reading prediction with kotlinx serialization; absent fields become null texts
 * or an empty question list.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class BeforeReadingPredictionDto(
    val title: LocalizedTextDto? = null,
    val exploreMessage: LocalizedTextDto? = null,
    val questions: List<PredictionQuestionDto> = emptyList(),
)
