/*
 * A learning loop: optional en and cn titles plus its ordered steps, empty when absent.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReadingSkills2LearningLoopDto(
    val titleEn: String? = null,
    val titleCn: String? = null,
    val steps: List<ReadingSkills2LearningStepDto> = emptyList(),
)
