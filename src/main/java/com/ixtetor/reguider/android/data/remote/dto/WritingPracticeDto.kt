/*
 * Pairs an optional localized prompt with framework items; a missing prompt decodes to null and
 * missing items to an empty list.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class WritingPracticeDto(
    val prompt: LocalizedTextDto? = null,
    val framework: List<WritingFrameworkItemDto> = emptyList()
)
